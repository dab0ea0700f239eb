/*
 * Drives the message centre under Robolectric: it is opened from the home screen's bell image, and
 * each tab's list is checked against MESSAGES, whose index i holds tab i's messages. A list first
 * holds ten of its eleven messages. One drag brings the eleventh, and the next drag shows a single
 * toast that nothing is left. A pull-to-refresh goes back to the first ten. Other tests destroy
 * the activity while answers are outstanding, expand and collapse a system row, and read each tab
 * offline from its cache. The helpers page, list and contents go from the centre fragment to a
 * tab's pager page, then to its RecyclerView, then to the trimmed text of each bound row.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.boundRows;
import static com.galdetia.doraemon.AppHarness.drag;
import static com.galdetia.doraemon.AppHarness.home;
import static com.galdetia.doraemon.AppHarness.pullToRefresh;
import static com.galdetia.doraemon.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.message.system.MessageCenterFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message centre from the home tab's bell: personal, brand and system messages, paged and cached.
 * The stand-in pages by ten, and a list pages only once its first page is longer than the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /** Every message of each tab, newest first, as the stand-in's data has them. */
    private static final List<List<String>> MESSAGES = Arrays.asList(
            Arrays.asList("Your Monthly unlimited pass renews on 05-01.", "Your points card earned 10 bonus points.",
                    "A seat of Yin & Restore on 04-24 20:00 is free again.", "Your spring term has two sessions left.",
                    "Happy birthday, Amy! A gift is waiting in your gift box.", "Thanks for practising with us today.",
                    "Your Hatha Flow booking on 04-08 09:00 is confirmed.", "Payment for the summer term is pending.",
                    "Your spring term starts on Saturday.", "Your 10-visit pass is ready to use.", "Welcome to Galdetia Yoga, Amy!"),
            Arrays.asList("Autumn beginner term: sign up at the counter.", "Evening Yin moves to Studio 1 at Riverside.",
                    "Free trial week for friends of members.", "Central's tea corner now serves smoothies.",
                    "The summer timetable starts in June.", "Workshop: arm balances on Sunday afternoon.",
                    "Bring your own mat on Friday: mat cleaning day.", "Both stores are closed on the public holiday.",
                    "New class: Power Vinyasa on Mon, Wed and Fri.", "Spring beginner term: sign up at the counter.",
                    "Riverside opens its coaching room."),
            Arrays.asList("App 2.13 speeds up booking.", "Our terms of use were updated.", "App 2.12 adds partner profiles.",
                    "Scheduled maintenance on Sunday 03:00-05:00.", "Push messages now open their class.",
                    "App 2.11 shows the studio occupancy.", "Our privacy policy was updated.", "App 2.10 adds QR entry at both stores.",
                    "Scheduled maintenance on Sunday 02:00-04:00.", "App 2.9 adds free-seat notices.",
                    "Welcome to the Galdetia Yoga app."));

    @Test
    public void readEachMessageTabWithPaging() throws Exception {
        // The centre is opened while logged out, so a login dialog comes up first; once
        // loginThroughOpenDialog completes it, the fragment in main_root is the centre itself.
        MainActivity main = AppHarness.launch();
        home(main).getView().findViewById(R.id.img_message_center).performClick();
        AppHarness.settle();
        AppHarness.loginThroughOpenDialog(main);
        // The centre is placed in main_root, so looking up that container returns it rather than
        // the home fragment.
        Fragment centre = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(centre instanceof MessageCenterFragment);
        TabLayout tabs = centre.getView().findViewById(R.id.layout_tab);
        List<String> titles = new ArrayList<>();
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            titles.add(tabs.getTabAt(tab).getText().toString());
        }
        // The titles' order fixes the order of MESSAGES: tab 0 is personal, tab 1 is news and tab
        // 2 is system.
        assertEquals(Arrays.asList("Personal", "News", "System"), titles);

        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).select();
            AppHarness.settle();
            View page = page(centre, tab);
            RecyclerView list = list(page);
            List<String> all = MESSAGES.get(tab);
            // Each tab has eleven messages and the first page holds ten, so subList(0, 10) leaves
            // out only the oldest message.
            assertEquals(all.subList(0, 10), contents(list));

            // The list's first page fills more than the screen, so dragging it to its end asks for
            // the next page; with eleven messages that page adds just one row.
            drag(list, 0, 2000);
            AppHarness.settle();
            assertEquals(all, contents(list));
            // The count is taken before the end is reached, so that the check below can show that
            // two more drags past the end raise the toast only once.
            int toasts = ShadowToast.shownToastCount();
            drag(list, 0, 2000);
            AppHarness.settle();
            assertEquals("No more messages", ShadowToast.getTextOfLatestToast());
            drag(list, 0, 2000);
            AppHarness.settle();
            assertEquals(all, contents(list));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());

            // A refresh drops the loaded second page and shows only the first ten again.
            pullToRefresh(page.findViewById(R.id.refreshLayout));
            AppHarness.settle();
            assertEquals(all.subList(0, 10), contents(list));
            // the refreshed list pages again
            drag(list, 0, 2000);
            AppHarness.settle();
            assertEquals(all, contents(list));
        }
    }

    /** Leaving before a tab's list or its next page has loaded lets the answer go. */
    @Test
    public void leavingBeforeAListOrItsNextPageHasLoadedLetsTheAnswerGo() throws Exception {
        // This test completes no login dialog, so the activity from start opens the centre on the
        // login made in the first activity.
        AppHarness.login(AppHarness.launch());
        MainActivity main = AppHarness.start(null);
        // The test has no assertions. It fails only if the centre, or a reply arriving after
        // destroy, throws, for example when a reply comes back to views that no longer exist.
        AppHarness.beforeTheAnswers(() -> {
            home(main).getView().findViewById(R.id.img_message_center).performClick();
            // Only the main looper is idled, not settle, so the centre's tab layout exists for
            // tabs(main) while its list requests are still outstanding.
            shadowOf(Looper.getMainLooper()).idle();
            tabs(main).getTabAt(2).select();
            AppHarness.destroy();
        });
        // For each tab, a fresh activity opens the centre fully loaded; only the drag's request
        // for the next page is left outstanding when the activity goes.
        for (int tab = 0; tab < 3; tab++) {
            MainActivity again = AppHarness.start(null);
            home(again).getView().findViewById(R.id.img_message_center).performClick();
            AppHarness.settle();
            tabs(again).getTabAt(tab).select();
            AppHarness.settle();
            RecyclerView list = list(page(again.getSupportFragmentManager().findFragmentById(R.id.main_root), tab));
            AppHarness.beforeTheAnswers(() -> {
                drag(list, 0, 2000);
                AppHarness.destroy();
            });
        }
    }

    private static TabLayout tabs(MainActivity main) {
        // This expects the centre to be the fragment in main_root; on any other fragment there is
        // no layout_tab.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_root).getView().findViewById(R.id.layout_tab);
    }

    /** A system message shows its HTML as text and opens and closes on a tap, also after it was scrolled away. */
    @Test
    public void aSystemMessageOpensAndClosesOnATap() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        home(main).getView().findViewById(R.id.img_message_center).performClick();
        AppHarness.settle();
        Fragment centre = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        ((TabLayout) centre.getView().findViewById(R.id.layout_tab)).getTabAt(2).select();
        AppHarness.settle();
        RecyclerView list = list(page(centre, 2));
        // Two drags load the second page and reach the end. The reverse drag then scrolls back to
        // the top, so that child 0 is the newest system message.
        drag(list, 0, 2000);
        AppHarness.settle();
        drag(list, 0, 2000);
        AppHarness.settle();
        drag(list, 0, -2000);
        AppHarness.settle();

        View first = list.getChildAt(0);
        String text = "App 2.13 speeds up booking.";
        // A row shows its content, its time and a toggle; a collapsed row's toggle reads "More".
        assertEquals(Arrays.asList(text, "2025-11-01 09:00", "More"), trimmed(AppHarness.texts(first)));
        // The check follows the tap without a settle, so the row's texts change as soon as
        // item_open is clicked.
        tap(first.findViewById(R.id.item_open));
        assertEquals(Arrays.asList(text, "2025-11-01 09:00", "Less"), trimmed(AppHarness.texts(first)));
        // The row is scrolled away and back, and must come back still expanded, with "Less" on its
        // toggle.
        drag(list, 0, 2000);
        AppHarness.settle();
        drag(list, 0, -2000);
        AppHarness.settle();
        first = list.getChildAt(0);
        assertEquals(Arrays.asList(text, "2025-11-01 09:00", "Less"), trimmed(AppHarness.texts(first)));
        // The close button is a separate view, item_close, and it brings the row back to "More".
        tap(first.findViewById(R.id.item_close));
        assertEquals(Arrays.asList(text, "2025-11-01 09:00", "More"), trimmed(AppHarness.texts(first)));
    }

    /** Offline, a tab shows its last copy from the server, or the empty row when there is none. */
    @Test
    public void offlineEachTabShowsItsCachedCopyOrTheEmptyRow() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so the same connection can be put back later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network info the app sees itself offline, before the centre is ever
        // opened, so no tab has a cached copy yet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home(main).getView().findViewById(R.id.img_message_center).performClick();
        AppHarness.settle();
        Fragment centre = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        for (int tab = 0; tab < 3; tab++) {
            // A tab with no cached copy shows the single "No messages" text and nothing else.
            assertEquals(Arrays.asList("No messages"), AppHarness.texts(page(centre, tab)));
        }

        // Back online, each tab's pull-to-refresh loads its first page from the server, and that
        // page is the copy a later offline open shows.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (int tab = 0; tab < 3; tab++) {
            pullToRefresh(page(centre, tab).findViewById(R.id.refreshLayout));
            AppHarness.settle();
        }
        // The centre is closed and then opened again offline, so every tab must be filled from its
        // cache alone.
        tap(centre.getView().findViewById(R.id.img_cancel));
        AppHarness.settle();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home(main).getView().findViewById(R.id.img_message_center).performClick();
        AppHarness.settle();
        for (int tab = 0; tab < 3; tab++) {
            // Only the ten rows of the refreshed first page come back, because the refresh loaded
            // no second page.
            assertEquals(MESSAGES.get(tab).subList(0, 10), contents(list(page(centre, tab))));
        }
        // The activity's no-network layout is shown on top of the cached lists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_network_layout).getVisibility());
    }

    /** The view of the message centre's page at the tab's position. */
    private static View page(Fragment centre, int tab) {
        return AppHarness.pagerPage(centre, tab).getView();
    }

    private static RecyclerView list(View page) {
        // The RecyclerView is found among refreshLayout's children by type, not by id, and the
        // layout must hold one.
        View layout = page.findViewById(R.id.refreshLayout);
        for (int i = 0; ; i++) {
            View child = ((android.view.ViewGroup) layout).getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
        }
    }

    /** The text of every message in the list, as its adapter shows it, shown or not. */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : boundRows(list)) {
            // The text is trimmed of surrounding whitespace so it can be compared with the entries
            // of MESSAGES as they are written.
            out.add(AppHarness.text(row, R.id.item_content).trim());
        }
        return out;
    }

    private static List<String> trimmed(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            // Each text is trimmed for the same reason, so the toggle labels and the content
            // compare as written.
            out.add(text.trim());
        }
        return out;
    }
}
