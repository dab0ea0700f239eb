/*
 * Robolectric tests that drive the course tab of MainActivity through AppHarness. Each test
 * launches the activity, opens the tab, and then works its views: the week strip, the per-day list
 * pages, the store picker, tapped rows and the no-network banner. Every step that taps or picks
 * ends with AppHarness.settle() before anything is read back. The static helpers at the bottom
 * walk the fragment and view trees to reach a day page, a picker or a row. They are
 * package-private so other tests in this package can reuse them.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseAllFragment2;
import com.galdetia.doraemon.course2.CourseInfoFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course tab: the week strip, one page of classes a day, the store picker, a tapped class, offline. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {
    /**
     * Store names exactly as rows and the store picker show them; the picker lists them in this
     * order after the all-stores entry.
     */
    static final String CENTRAL = "Galdetia Yoga Central";
    static final String RIVERSIDE = "Galdetia Yoga Riverside";

    /** A fresh process has no store picked; the picked name is kept in a static field. */
    @Before
    public void noStorePicked() {
        // Runs before every test because static fields live on across tests in the same JVM, so a
        // value left by an earlier test would otherwise carry over.
        AppConfig.sessionToken = "";
    }

    /**
     * Native graphics mode gives real text measurement and layout widths, which the date-width
     * check below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weekScheduleReloadsForThePickedStoreAndATappedClassOpensItsReservation() throws Exception {
        MainActivity main = AppHarness.launch();
        CourseAllFragment tab = openCourseTab(main);
        TabWidget strip = tab.getView().findViewById(android.R.id.tabs);
        // appScheduleDisplayDays is 14: more than a week, so a blank tab pads each end
        assertEquals(16, strip.getTabCount());
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 14; i++) {
            // The offset of one skips the blank pad tab at the start, so child 1 is today and
            // child 14 is today plus 13 days.
            View day = strip.getChildTabViewAt(i + 1);
            // Day numbers are zero-padded to two digits, so the 7th shows "07".
            assertEquals(String.format("%02d", today.plusDays(i).getDayOfMonth()), text(day, R.id.day));
            // An activated background is how the strip marks a day that has classes.
            assertTrue("day " + i + " has classes", day.findViewById(R.id.background).isActivated());
        }
        // Uses startsWith because the title goes on after the date.
        assertTrue(text(tab.getView(), R.id.txt_book_group_choose_date).startsWith(title(today)));
        List<String> todays = rows(page(tab, today));
        assertTrue(todays.toString(), contains(todays, "Hatha Flow", "09:00", CENTRAL));
        assertTrue(todays.toString(), contains(todays, "Yin & Restore", "21:15", RIVERSIDE));

        TextPickerFragment picker = openPicker(tab, R.id.txt_choose_store);
        // The all-stores label comes from a string resource, so it is read through the activity
        // rather than written out.
        assertEquals(Arrays.asList(main.getString(R.string.fragment_all_store), CENTRAL, RIVERSIDE), values(picker));
        pick(picker, RIVERSIDE);
        assertEquals(RIVERSIDE, text(tab.getView(), R.id.txt_choose_store));

        LocalDate third = today.plusDays(2);
        // Child 3 is today plus two days, because child 0 is the blank pad tab: 3 - 1 = 2.
        strip.getChildTabViewAt(3).performClick();
        AppHarness.settle();
        assertTrue(text(tab.getView(), R.id.txt_book_group_choose_date).startsWith(title(third)));
        // Beside the long store name the date still shows in full.
        TextView date = tab.getView().findViewById(R.id.txt_book_group_choose_date);
        assertTrue(date.getWidth() >= date.getPaint().measureText(date.getText().toString()));
        // The page is looked up again by date after the click, because the pager may hold a
        // different set of pages once the strip has moved.
        RecyclerView list = page(tab, third);
        List<String> classes = rows(list);
        assertFalse(classes.toString(), contains(classes, CENTRAL));
        int yin = index(classes, "Yin & Restore", "21:15", RIVERSIDE);
        // index throws an AssertionError when no row matches, so tapRow always gets a real
        // position.
        tapRow(list, yin);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(shown instanceof CourseInfoFragment);
        // LocalDate.toString gives the ISO form, so the expected text reads like "2025-03-09
        // 21:15-22:15".
        assertTrue(AppHarness.texts(shown.getView()).contains(third + " 21:15-22:15"));
    }

    @Test
    public void aClassWhoseInfoIsAWebPageOpensTheWebDialog() throws Exception {
        MainActivity main = AppHarness.launch();
        CourseAllFragment tab = openCourseTab(main);
        RecyclerView list = page(tab, LocalDate.now());
        tapRow(list, index(rows(list), "Hatha Flow", CENTRAL));
        // A web-page class adds nothing to main_root; the dialog lives inside a day page's own
        // child fragments instead.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_root));
        WebFragment web = null;
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            // The web == null guard keeps the first WebFragment found when several day pages
            // exist.
            if (page instanceof CourseAllFragment2 && web == null) web = fragment(page.getChildFragmentManager(), WebFragment.class);
        }
        // find searches depth-first because the WebView sits at some unknown depth inside the
        // dialog's layout.
        WebView view = (WebView) find(web.getView(), WebView.class);
        assertEquals("https://www.example.com/galdetia/what-to-bring", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void offlineTheCachedWeekShowsAndRetryLoadsThePickedStore() throws Exception {
        MainActivity main = AppHarness.launch();
        CourseAllFragment tab = openCourseTab(main);
        // The current network info is saved so it can be put back later, and then cleared so the
        // app sees no active network.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pick(openPicker(tab, R.id.txt_choose_store), RIVERSIDE);
        // the week cached at the start (all stores) is shown, and the banner tells of the network
        assertTrue(contains(rows(page(tab, LocalDate.now())), "Hatha Flow", CENTRAL));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_network_layout).getVisibility());

        // The network is restored before the banner button is tapped, so the reload it starts can
        // succeed.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.noNetworkCancelButton.performClick();
        AppHarness.settle();
        List<String> classes = rows(page(tab, LocalDate.now()));
        // After the reload only Riverside classes remain, proving the retry used the store picked
        // while offline.
        assertFalse(classes.toString(), contains(classes, CENTRAL));
        assertTrue(classes.toString(), contains(classes, "Yin & Restore", RIVERSIDE));
    }

    @Test
    public void leavingBeforeThePickedStoresWeekHasLoadedLetsItsAnswerGo() throws Exception {
        MainActivity main = AppHarness.launch();
        CourseAllFragment tab = openCourseTab(main);
        TextPickerFragment picker = openPicker(tab, R.id.txt_choose_store);
        ((NumberPicker) picker.getView().findViewById(R.id.item_picker)).setValue(values(picker).indexOf(RIVERSIDE));
        // Confirming starts the week request for the new store, and the activity is destroyed in
        // the same block; this test has no assertion of its own beyond these steps completing.
        AppHarness.beforeTheAnswers(() -> {
            picker.getView().findViewById(R.id.picker_confirm).performClick();
            AppHarness.destroy();
        });
    }

    // ---- helpers, shared with CourseSearchTest ----

    static CourseAllFragment openCourseTab(MainActivity main) throws Exception {
        main.selectTab(MainActivity.MainTab.COURSE, false);
        AppHarness.settle();
        // Looks the tab fragment up only after settle(), once the tab switch has been carried out.
        return fragment(main, CourseAllFragment.class);
    }

    /** The list of the day page the pager holds for this date. */
    static RecyclerView page(CourseAllFragment tab, LocalDate day) {
        // Day pages are matched by their "DAY" argument, which holds the ISO date, for example
        // "2025-03-09".
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof CourseAllFragment2 && day.toString().equals(page.getArguments().getString("DAY"))) {
                return page.getView().findViewById(R.id.course_all_data_list);
            }
        }
        // Fails when the pager holds no page for that date at the moment of the call.
        throw new AssertionError("no page for " + day);
    }

    /** How the week strip titles a day, e.g. "2025/03/07 ". */
    static String title(LocalDate day) {
        // For example, 7 March 2025 formats to "2025/03/07" with no trailing text, so callers
        // compare it with startsWith.
        return day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /**
     * Pre-order depth-first search that returns the view itself when it matches, the first match
     * among its descendants otherwise, and null when there is none.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> values(TextPickerFragment picker) {
        // The displayed values are in wheel order, so a value's index in this list is the number
        // pick passes to setValue.
        return Arrays.asList(((NumberPicker) picker.getView().findViewById(R.id.item_picker)).getDisplayedValues());
    }

    /** Taps the host's field that opens a text picker, and returns the picker it shows. */
    static TextPickerFragment openPicker(Fragment host, int field) throws Exception {
        host.getView().findViewById(field).performClick();
        AppHarness.settle();
        // The picker is shown as a child of the host fragment, so it is looked up in the host's
        // child fragment manager rather than the activity's.
        return fragment(host.getChildFragmentManager(), TextPickerFragment.class);
    }

    /** Turns the picker's wheel to the value and confirms, as the member does. */
    static void pick(TextPickerFragment picker, String value) throws Exception {
        ((NumberPicker) picker.getView().findViewById(R.id.item_picker)).setValue(values(picker).indexOf(value));
        picker.getView().findViewById(R.id.picker_confirm).performClick();
        AppHarness.settle();
    }

    /** The texts of each row of a list, scrolling through it as the member would. */
    static List<String> rows(RecyclerView list) {
        // RecyclerView binds only rows near the screen, so each position is scrolled to and the
        // looper idled before findViewHolderForAdapterPosition, which would otherwise return null
        // for an unbound row.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A row's texts are joined with " | " into one string, so contains and index can match
            // several parts against the same row.
            rows.add(String.join(" | ", AppHarness.texts(list.findViewHolderForAdapterPosition(i).itemView)));
        }
        return rows;
    }

    /** Scrolls the row into view and taps it. */
    static void tapRow(RecyclerView list, int position) throws Exception {
        // Same scroll-then-idle step as in rows, so the view holder exists before it is clicked.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHarness.settle();
    }

    /**
     * Returns the first row that holds every part as a substring; parts are not matched in order,
     * and with no parts the first row matches.
     */
    static int index(List<String> rows, String... parts) {
        for (int i = 0; i < rows.size(); i++) {
            if (Arrays.stream(parts).allMatch(rows.get(i)::contains)) return i;
        }
        throw new AssertionError(Arrays.toString(parts) + " not in " + rows);
    }

    static boolean contains(List<String> rows, String... parts) {
        // All the parts must appear in the same row; parts found spread over different rows do not
        // count.
        return rows.stream().anyMatch(row -> Arrays.stream(parts).allMatch(row::contains));
    }
}
