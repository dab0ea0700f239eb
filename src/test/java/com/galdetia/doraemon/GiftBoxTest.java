package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.ui.gift.GiftBoxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The gift box from the home tab's gift icon, and the new-gift popup shown on the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {

    @Test
    public void takeAGiftFromTheHomeTab() throws Exception {
        MainActivity main = AppHarness.launch();
        home(main).findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        logIn(main);
        Fragment box = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(box instanceof GiftBoxFragment);
        assertEquals(Arrays.asList("2 gifts to take",
                "Welcome smoothie", "One free smoothie at the tea corner.", "2030-12-31", "Take",
                "50 bonus points", "50 points on your points card.", "2030-12-31", "Take",
                "Birthday towel", "A studio towel for your birthday.", "2030-12-31", "Taken"), AppHarness.texts(box.getView()));

        tap(receiveButton(box, "Welcome smoothie"));
        AppHarness.settle();
        DialogFragment hint = (DialogFragment) box.getChildFragmentManager().findFragmentByTag("GiftBoxFragment");
        View hintView = hint.getDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("You took \"Welcome smoothie\"", "One free smoothie at the tea corner.", "OK"), AppHarness.texts(hintView));
        tap(hintView.findViewById(R.id.btn_action));
        AppHarness.settle();

        assertEquals("1 gift to take", ((TextView) box.getView().findViewById(R.id.title)).getText().toString());
        Button taken = receiveButton(box, "Welcome smoothie");
        assertEquals("Taken", taken.getText().toString());
        assertFalse(taken.isEnabled());
    }

    /** A gift taken elsewhere while the box shows it is refused by the server, and its points come once. */
    @Test
    public void aGiftIsTakenOnlyOnce() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        assertEquals("120", ((TextView) home(main).findViewById(R.id.txt_recent_counter)).getText().toString());
        home(main).findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        Fragment box = main.getSupportFragmentManager().findFragmentById(R.id.main_root);

        // The gift is taken elsewhere (a second request of the same member, as from another phone) while the box shows it.
        Thread otherPhone = new Thread(() -> {
            try {
                ApiClient.retrofit.create(API_command.class).GiftTake(AppConfig.apiKey, "G-3002").execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        otherPhone.start();
        otherPhone.join();
        tap(receiveButton(box, "50 bonus points"));
        AppHarness.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Already taken", "\"50 bonus points\" has been taken already.", "OK"),
                AppHarness.texts(refused.getWindow().getDecorView()));
        tap(withText(refused.getWindow().getDecorView(), "OK"));
        assertEquals("Take", receiveButton(box, "50 bonus points").getText().toString());
        pullToRefresh(box.getView().findViewById(R.id.refreshLayout));
        AppHarness.settle();
        assertEquals("Taken", receiveButton(box, "50 bonus points").getText().toString());
        assertFalse(receiveButton(box, "50 bonus points").isEnabled());

        tap(box.getView().findViewById(R.id.img_cancel));
        AppHarness.settle();
        pullToRefresh(home(main).findViewById(R.id.refreshLayout));
        AppHarness.settle();
        assertEquals("170", ((TextView) home(main).findViewById(R.id.txt_recent_counter)).getText().toString());
    }

    /** Back from the gift box, the popup lists the gifts still to take, centres the card a swipe lands on, and comes once. */
    @Test
    public void thePopupShowsTheNewGiftsOnceAndMarksThemRead() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        View giftIcon = home(main).findViewById(R.id.img_gift_box);
        giftIcon.performClick();
        AppHarness.settle();
        tap(main.findViewById(R.id.img_cancel));
        AppHarness.settle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(giftIcon.isActivated());
        assertEquals(Arrays.asList("Welcome smoothie", "One free smoothie at the tea corner.", "2030-12-31",
                "50 bonus points", "50 points on your points card.", "2030-12-31"), AppHarness.texts(popup.getContentView()));
        RecyclerView gifts = popup.getContentView().findViewById(R.id.gift_list);
        assertEquals(gifts.getWidth() / 2, centreOf(gifts, "Welcome smoothie"));
        drag(gifts, 100, 0);
        AppHarness.settle();
        assertEquals(gifts.getWidth() / 2, centreOf(gifts, "Welcome smoothie"));
        drag(gifts, 200, 0);
        AppHarness.settle();
        assertEquals(gifts.getWidth() / 2, centreOf(gifts, "50 bonus points"));

        tap(cardOf(gifts, "50 bonus points"));
        AppHarness.settle();
        assertFalse(popup.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof GiftBoxFragment);
        tap(main.findViewById(R.id.img_cancel));
        AppHarness.settle();
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(giftIcon.isActivated());
    }

    /** Logs the seeded member in through the login dialog a gated screen opened. */
    static void logIn(MainActivity main) throws Exception {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.edittext_account)).setText(AppHarness.ACCOUNT);
        ((EditText) view.findViewById(R.id.edittext_password)).setText(AppHarness.PASSWORD);
        view.findViewById(R.id.btn_start_use).performClick();
        AppHarness.settle();
    }

    /**
     * A finger tap: it lands on the view or the nearest clickable view around it. A disabled view takes
     * no click, nor does a window the loading overlay has made untouchable.
     */
    static void tap(View view) {
        ViewGroup.LayoutParams window = view.getRootView().getLayoutParams();
        if (window instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) window).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            return;
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /** A slow finger drag by dx, dy that stops before it lifts, so the list settles where it was let go. */
    static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - dx * i / 10f, y - dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - dx, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
    }

    /**
     * Pull to refresh. Robolectric does not run the spinner's end-of-animation callback through which
     * SwipeRefreshLayout reports a finished pull, so its refresh listener is called as that callback would.
     */
    static void pullToRefresh(View refreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /** The home tab's page. */
    static View home(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseHomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The shown view with exactly this text. */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button receiveButton(Fragment box, String title) {
        RecyclerView list = box.getView().findViewById(R.id.gift_data_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString())) {
                return row.findViewById(R.id.btn_receive);
            }
        }
        throw new AssertionError("no gift " + title);
    }

    private static View cardOf(RecyclerView gifts, String title) {
        for (int i = 0; i < gifts.getChildCount(); i++) {
            TextView titleView = gifts.getChildAt(i).findViewById(R.id.item_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return gifts.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static int centreOf(RecyclerView gifts, String title) {
        View card = cardOf(gifts, title);
        return (card.getLeft() + card.getRight()) / 2;
    }
}
