/*
 * Robolectric tests cover store entry from the home tab. The two population tiles each open
 * EntryInfoFragment, one on tab 0 and one on tab 1, listing each store's current and total counts.
 * Pinning a store by its list check box fills the home tab's single-store tile. The entry notice
 * stands before the member-code QR screen and is skipped once its confirm box has been ticked.
 * AppHarness.top returns the fragment currently on top, and the store names, counts and notice
 * text come from the server that AppHarness.launch starts.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.entry.EntryInfoFragment;
import com.galdetia.doraemon.entry.EntryNoticeFragment;
import com.galdetia.doraemon.qrscan.ui.QrControlFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Store entry from the home tab: the population screens, the pinned store and the entry notice. */
@RunWith(RobolectricTestRunner.class)
public class StoreEntryTest {

    /**
     * Native graphics mode gives real text measurement, so the title's position and its ellipsis
     * count reflect the actual layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void populationViewOpensStoresAndNotice() throws Exception {
        MainActivity main = AppHarness.launch();
        View home = main.getWindow().getDecorView();

        home.findViewById(R.id.llPopulation_Type3).performClick();
        AppHarness.settle();
        View entry = ((EntryInfoFragment) top(main)).getView();
        // The title shows in full, clear of the close button.
        TextView title = entry.findViewById(R.id.title);
        assertTrue(title.getLeft() >= entry.findViewById(R.id.img_cancel).getRight());
        // An ellipsis count of 0 on the last line means the title was not shortened.
        assertEquals(0, title.getLayout().getEllipsisCount(title.getLineCount() - 1));
        TabLayout tabs = entry.findViewById(R.id.layout_tab);
        // The Type3 tile opens on the first tab; the Entryinfo tile below must open the same
        // fragment on the second tab.
        assertEquals(0, tabs.getSelectedTabPosition());
        List<String> texts = AppHarness.texts(entry);
        assertTrue(texts.toString(), texts.containsAll(List.of(main.getString(R.string.fragment_entry_info),
                main.getString(R.string.fragment_entry_info_check_population_title), main.getString(R.string.fragment_entry_notice),
                "Galdetia Yoga Central", "12", "40", "Galdetia Yoga Riverside", "5", "20", "Before you come")));

        // Going back pops the entry screen, so the home tiles can be clicked again.
        main.onBackPressed();
        AppHarness.settle();
        home.findViewById(R.id.llPopulation_Entryinfo).performClick();
        AppHarness.settle();
        tabs = top(main).getView().findViewById(R.id.layout_tab);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void pinnedStoreShowsOnTheHomeTab() throws Exception {
        MainActivity main = AppHarness.launch();
        View home = main.getWindow().getDecorView();
        View single = home.findViewById(R.id.llPopulation_Type2);
        // A weight of 0 keeps the single-store tile collapsed while no store is pinned; after
        // pinning, the weight must be above 0.
        assertEquals(0f, ((LinearLayout.LayoutParams) single.getLayoutParams()).weight, 0f);

        home.findViewById(R.id.llPopulation_Type3).performClick();
        AppHarness.settle();
        ListView stores = top(main).getView().findViewById(R.id.lsStore);
        // The adapter builds a row for index 1, the second store with counts 5 and 20, and its
        // check box is clicked; this works without the row being attached to the list because the
        // click handling lives on the row's own view.
        stores.getAdapter().getView(1, null, stores).findViewById(R.id.chk).performClick();
        AppHarness.settle();
        assertEquals(main.getString(R.string.fragment_entry_info_focus), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        AppHarness.settle();

        assertTrue(((LinearLayout.LayoutParams) single.getLayoutParams()).weight > 0f);
        assertEquals("Galdetia Yoga Riverside", ((TextView) home.findViewById(R.id.txtStoreName)).getText().toString());
        assertEquals("5", ((TextView) home.findViewById(R.id.txtCountNow)).getText().toString());
        assertEquals("20", ((TextView) home.findViewById(R.id.txtCountTotal)).getText().toString());
    }

    @Test
    public void entryNoticeTickSkipsItForTheRestOfTheDay() throws Exception {
        MainActivity main = AppHarness.launch();
        // The member-code shortcut is tried only after logging in.
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();

        memberCode(main);
        View notice = ((EntryNoticeFragment) top(main)).getView();
        assertTrue(AppHarness.texts(notice).containsAll(List.of("Before you come",
                "Please bring your own mat and towel. Entry closes 10 minutes after a class starts.")));
        notice.findViewById(R.id.llnext).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof QrControlFragment);
        // Going on without the tick stores no confirm date, so the notice must appear again on the
        // next tap.
        assertNull(PrefsUtil.get(main, "EntryNoticeConfirmDate", "string"));
        main.onBackPressed();
        AppHarness.settle();

        memberCode(main);
        notice = ((EntryNoticeFragment) top(main)).getView();
        // The tick is set before continuing; after that, the third tap below must go straight to
        // the QR screen on the same day.
        notice.findViewById(R.id.txtConfirm).performClick();
        notice.findViewById(R.id.llnext).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof QrControlFragment);
        main.onBackPressed();
        AppHarness.settle();

        memberCode(main);
        assertTrue(top(main) instanceof QrControlFragment);
    }

    /** Taps the home tab's member-code shortcut. */
    private static void memberCode(MainActivity main) throws Exception {
        // Finds the shortcut by its visible text anywhere in the window and taps it.
        AppHarness.tapText(main.getWindow().getDecorView(), main.getString(R.string.fragment_course_shortcut_button_barcode));
    }
}
