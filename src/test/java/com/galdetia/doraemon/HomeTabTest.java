/*
 * Robolectric tests of the home tab against the stub server. They cover guest and member content,
 * where each shortcut, banner and ad leads, the gift popup after the gift box, the unpaid-term
 * reminder at the next start, population polling across pause and resume, the entry notice before
 * the member code, and the no-network banner with its reload. State is read through AppHarness
 * helpers, through Robolectric shadows for started intents, popups, permissions and the main
 * looper, and through reflection for one private field. The private helpers book a class through
 * the API, read the selected tab and adapter counts, bring a shortcut into view, check a web
 * dialog, and build a base URL with no listener.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.home;
import static com.galdetia.doraemon.AppHarness.pullToRefresh;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course2.CourseCancelFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.dialog.buttons.call.CallStoreDialogFragment;
import com.galdetia.doraemon.dialog2.DeductFailDialogFragment;
import com.galdetia.doraemon.entry.EntryInfoFragment;
import com.galdetia.doraemon.entry.EntryNoticeFragment;
import com.galdetia.doraemon.qrscan.ui.QrControlFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.ui.gift.GiftBoxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab against the stand-in: its content logged out and in, its links, the gift popup, the cover reminder and the offline banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeShowsTheGuestContentThenTheMembersOwn() throws Exception {
        MainActivity main = AppHarness.launch();
        View home = home(main).getView();
        assertTrue(AppHarness.texts(home).containsAll(List.of("Online shop", "Call us", "Instagram", "First class free", "Recommended")));
        // These are adapter item counts, not views on screen: seven shortcuts, two banners and two
        // step dots.
        assertEquals(7, count(home, R.id.recycler_custom_shortcut));
        assertEquals(2, count(home, R.id.recycler_banner));
        assertEquals(2, count(home, R.id.recycler_banner_step));
        assertEquals(List.of("Hatha Flow", "Beginner Foundations", "Mia Chen"), AppHarness.rowTexts(home.findViewById(R.id.recycler_recommend)));
        // Logged out, home shows the population block and hides the member shortcut info and the
        // recent list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.llPopulation).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_shortcut_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_recent).getVisibility());

        AppHarness.login(main);
        // The booking goes through the API, not the UI, so home only sees it after the pull to
        // refresh below.
        String bookingId = bookTomorrowsFirstClass();
        main.selectTab(MainActivity.MainTab.INDEX, false);
        pullToRefresh(home.findViewById(R.id.refreshLayout));
        AppHarness.settle();
        // The counter text is the value the stub server reports for this member.
        assertEquals("118", ((TextView) home.findViewById(R.id.txt_recent_counter)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_shortcut_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_ads).getVisibility());
        assertTrue(AppHarness.texts(home).containsAll(List.of("My bookings", "My passes", "Member code", "Hatha Flow")));

        // The member image switches to the MY tab, checked by the selected tab's label.
        home.findViewById(R.id.imageView_member).performClick();
        AppHarness.settle();
        assertEquals(main.getString(R.string.fragment_main_tab_my_title), selectedTab(main));
        main.selectTab(MainActivity.MainTab.INDEX, false);
        // Tapping the booked class opens its cancel page, carrying the booking id that
        // bookTomorrowsFirstClass returned.
        tapText(home, "Hatha Flow");
        Fragment record = top(main);
        assertTrue(record instanceof CourseCancelFragment);
        assertEquals(bookingId, record.getArguments().getString("BOOKING_ORDER_ID"));
    }

    @Test
    public void shortcutsBannerAndAdOpenWhatTheirTypeSays() throws Exception {
        MainActivity main = AppHarness.launch();
        View home = home(main).getView();
        // The links follow shortcut order. Positions 2 to 5 open ACTION_VIEW intents, and position
        // 6 opens a mailto SENDTO intent.
        String[] links = {"https://instagram.com/galdetia.yoga", "https://line.me/R/ti/p/@galdetia",
                "https://facebook.com/galdetia.central", "https://youtube.com/@galdetia"};
        for (int i = 0; i < links.length; i++) {
            shortcut(home, 2 + i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent its own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
        shortcut(home, 6).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("hello@galdetia.example.com", mail.getData().getSchemeSpecificPart());

        String[] bannerLinks = {"https://www.example.com/galdetia/spring", "https://www.example.com/galdetia/beginner-term"};
        RecyclerView banners = home.findViewById(R.id.recycler_banner);
        // The awaited banner is the one after the banner on screen, wrapping over two: from 0 it
        // waits for 1, from 1 for 0. A -1 (none fully visible) gives 0.
        int shown = (shownBanner(banners) + 1) % 2;
        // The main looper advances 100 ms at a time, for at most 60 steps (6 s), until the
        // auto-scroll reaches that banner. The assert below fails if it never does.
        for (int tenths = 0; tenths < 60 && shownBanner(banners) != shown; tenths++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(shown, shownBanner(banners));
        RecyclerView steps = home.findViewById(R.id.recycler_banner_step);
        // The step dot at the same position must be exactly at full alpha, since the delta is 0.
        assertEquals(1f, steps.findViewHolderForAdapterPosition(shown).itemView.findViewById(R.id.item_pint_back_view).getAlpha(), 0f);
        banners.findViewHolderForAdapterPosition(shown).itemView.performClick();
        assertEquals(bannerLinks[shown], shadowOf(main).getNextStartedActivity().getDataString());

        // Both the shop shortcut and the first-class text open a web dialog tagged
        // FragmentCourseHome. Its share icon is VISIBLE for the shop and INVISIBLE for the
        // first-class page.
        shortcut(home, 0).performClick();
        assertWebPage(main, "Online shop", "https://shop.example.com/galdetia", View.VISIBLE);
        tapText(home, "First class free");
        assertWebPage(main, "First class free", "https://www.example.com/galdetia/first-class", View.INVISIBLE);

        // The call permission is granted before the click, so the click is expected to show the
        // call dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shortcut(home, 1).performClick();
        AppHarness.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PhoneHintDialogFragment") instanceof CallStoreDialogFragment);
    }

    @Test
    public void theGiftPopupShowsTheOpenGiftsOnceAfterTheGiftBox() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        CourseHomeFragment home = home(main);
        home.getView().findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof GiftBoxFragment);

        // Returning from the gift box shows the popup. It lists only the gifts still open and
        // leaves the gift icon activated.
        main.onBackPressed();
        AppHarness.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> gifts = AppHarness.texts(popup.getContentView());
        assertTrue(gifts.containsAll(List.of("Welcome smoothie", "50 bonus points")));
        assertFalse(gifts.contains("Birthday towel"));
        assertTrue(home.getView().findViewById(R.id.img_gift_box).isActivated());
        // Tapping the popup layout dismisses it, which sets up the second return below.
        popup.getContentView().findViewById(R.id.popup_layout).performClick();

        home.getView().findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        main.onBackPressed();
        AppHarness.settle();
        // The latest popup is still the same object, so the second return showed no new popup, and
        // the icon is no longer activated.
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(home.getView().findViewById(R.id.img_gift_box).isActivated());
    }

    @Test
    public void anUnpaidTermRemindsAtTheNextStartAndLeadsToTheMyTab() throws Exception {
        MainActivity first = AppHarness.launch();
        // A first launch with no session shows no reminder.
        assertNull(first.getSupportFragmentManager().findFragmentByTag(DeductFailDialogFragment.TAG));
        AppHarness.login(first);

        // start(null) is the next app start, now with a session, and the reminder dialog appears
        // there.
        MainActivity main = AppHarness.start(null);
        DialogFragment remind = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DeductFailDialogFragment.TAG);
        assertNotNull(remind);
        // The texts are joined into one string so contains() looks for a substring, not an exact
        // view text.
        assertTrue(String.join(" ", AppHarness.texts(remind.getView())).contains(main.getString(R.string.dialog_deduct_content_passcard)));
        remind.getView().findViewById(R.id.tv_deduct_fail_button).performClick();
        AppHarness.settle();
        assertEquals(main.getString(R.string.fragment_main_tab_my_title), selectedTab(main));
    }

    @Test
    public void thePopulationPollingStaysStoppedWhileTheAppIsAway() throws Exception {
        MainActivity main = AppHarness.launch();
        // Home reloads on the message a login sends it; the app is sent away before the answers land.
        AppHarness.beforeTheAnswers(() -> {
            // The message starts home's reload, idle() lets it send its requests, and pause() runs
            // while they are still unanswered.
            CourseHomeFragment.handler.sendEmptyMessage(-1);
            shadowOf(Looper.getMainLooper()).idle();
            AppHarness.controller().pause();
        });
        // After the late answers, the polling timer must still be off while paused, and it must be
        // on again after resume().
        assertFalse(pollingPopulation(home(main)));
        AppHarness.controller().resume();
        assertTrue(pollingPopulation(home(main)));
    }

    @Test
    public void memberCodeAsksForTheEntryNoticeOnceADayThenShowsThePassCards() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        View home = home(main).getView();

        // The two population entries open the same EntryInfoFragment and store different tab
        // values: "2" for Entryinfo and "1" for Type3.
        home.findViewById(R.id.llPopulation_Entryinfo).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof EntryInfoFragment);
        assertEquals("2", PrefsUtil.get(main, "EntryInfotab", "string"));
        main.onBackPressed();
        AppHarness.settle();
        home.findViewById(R.id.llPopulation_Type3).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof EntryInfoFragment);
        assertEquals("1", PrefsUtil.get(main, "EntryInfotab", "string"));
        main.onBackPressed();
        AppHarness.settle();

        // The first member-code tap shows the entry notice. Confirming it and tapping next opens
        // the QR page.
        tapText(home, "Member code");
        Fragment notice = top(main);
        assertTrue(notice instanceof EntryNoticeFragment);
        assertTrue(AppHarness.texts(notice.getView()).contains("Before you come"));
        notice.getView().findViewById(R.id.txtConfirm).performClick();
        notice.getView().findViewById(R.id.llnext).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof QrControlFragment);

        main.onBackPressed();
        AppHarness.settle();
        // Once the notice has been confirmed, the next tap goes straight to the QR page.
        tapText(home, "Member code");
        assertTrue(top(main) instanceof QrControlFragment);
    }

    @Test
    public void withTheStandInStoppedTheBannerShowsTheCachedGiftsAndTheReloadIconReloadsHome() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        View home = home(main).getView();
        home.findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        View box = top(main).getView();
        View banner = main.findViewById(R.id.no_network_layout);
        assertEquals(View.GONE, banner.getVisibility());

        // The original base URL is saved so it can be restored after the outage.
        String standIn = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        // The base URL property now points at a port with no listener, so the refresh below cannot
        // reach the server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, closedPort());
        pullToRefresh(box.findViewById(R.id.refreshLayout));
        AppHarness.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With the refresh failed, the banner shows and the gift box still lists the gifts it
        // loaded earlier.
        assertTrue(AppHarness.texts(box).containsAll(List.of("Welcome smoothie", "50 bonus points")));
        main.onBackPressed();
        AppHarness.settle();
        // The counter after returning home is a value from the cache, and it differs from the one
        // checked after the reload.
        assertEquals("120", ((TextView) home.findViewById(R.id.txt_recent_counter)).getText().toString());

        // The URL is restored, ApiClient rebuilt, and gift G-3002 taken on the server directly.
        // The reload after the banner's button must then show a changed counter and hide the
        // banner.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn);
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).GiftTake(AppConfig.apiKey, "G-3002").execute();
        main.noNetworkCancelButton.performClick();
        AppHarness.settle();
        assertEquals("170", ((TextView) home.findViewById(R.id.txt_recent_counter)).getText().toString());
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Books one seat of tomorrow's first class at the first store with the points card, as the member did earlier. */
    private static String bookTomorrowsFirstClass() throws Exception {
        // ApiClient.init() runs before retrofit is used, so the client is built from the current
        // base URL property.
        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        // This takes the schedule at getDataByList().get(1).getScheduleList().get(0), so a change
        // in the order of the stub's weekly list changes which class is booked.
        String scheduleId = api.EveryWeekCourseWithoutDateMap(AppConfig.apiKey, "S1").execute().body()
                .getDataByList().get(1).getScheduleList().get(0).getScheduleId();
        // The booking id comes from the response body; an empty body makes this throw
        // NullPointerException.
        return api.ReservationCourse(AppConfig.apiKey, scheduleId, new ReservationRequest(1, "PC-1001", 1, new ArrayList<>()))
                .execute().body().getBookingId();
    }

    private static String selectedTab(MainActivity main) {
        // Reads the label of the tab at the selected position.
        return String.valueOf(main.tabLayout.getTabAt(main.tabLayout.getSelectedTabPosition()).getText());
    }

    private static int count(View root, int recyclerId) {
        return ((RecyclerView) root.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** Whether home's timer that reloads the stores' population is running. */
    private static boolean pollingPopulation(CourseHomeFragment home) throws Exception {
        // Reflection reads the private timerRunning field; renaming that field makes this throw
        // NoSuchFieldException.
        Field running = CourseHomeFragment.class.getDeclaredField("timerRunning");
        running.setAccessible(true);
        return running.getBoolean(home);
    }

    private static int shownBanner(RecyclerView banners) {
        // findFirstCompletelyVisibleItemPosition returns -1 when no banner is fully on screen.
        return ((LinearLayoutManager) banners.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** The custom shortcut at the position, scrolled into view as the member swipes the row. */
    private static View shortcut(View home, int position) throws Exception {
        RecyclerView row = home.findViewById(R.id.recycler_custom_shortcut);
        // A RecyclerView binds holders only for positions laid out on screen, so the row is
        // scrolled and settled first. Without that, findViewHolderForAdapterPosition can return
        // null.
        row.scrollToPosition(position);
        AppHarness.settle();
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertWebPage(MainActivity main, String title, String url, int share) throws Exception {
        AppHarness.settle();
        // The web page is a dialog found by tag; the title, the loaded URL from the WebView shadow
        // and the share icon's visibility are checked.
        DialogFragment page = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FragmentCourseHome");
        View view = page.getView();
        assertEquals(title, ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) view.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(share, view.findViewById(R.id.img_share).getVisibility());
        // The dialog is dismissed and settled so the next call finds only the new page under the
        // same tag.
        page.dismiss();
        AppHarness.settle();
    }

    /** A base URL where nothing answers. */
    private static String closedPort() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket closes on leaving the try
        // block, so nothing listens there any more.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }
}
