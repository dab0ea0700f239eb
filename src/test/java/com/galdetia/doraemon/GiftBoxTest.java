/*
 * Robolectric tests of the gift box opened from the home tab's gift icon and of the popup of new
 * gifts shown when the member comes back from it. The tests cover taking a gift and its hint
 * dialog, and a take refused because the same gift was taken by a second request. They also check
 * that the popup centres a swiped card and is shown only once, and they leave the screen while
 * requests are still outstanding. The private helpers find a gift's row or card by its title among
 * the list's currently attached children.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.drag;
import static com.galdetia.doraemon.AppHarness.home;
import static com.galdetia.doraemon.AppHarness.pullToRefresh;
import static com.galdetia.doraemon.AppHarness.tap;
import static com.galdetia.doraemon.AppHarness.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.ui.gift.GiftBoxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The gift box from the home tab's gift icon, and the new-gift popup shown on the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {

    @Test
    public void takeAGiftFromTheHomeTab() throws Exception {
        MainActivity main = AppHarness.launch();
        home(main).getView().findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        // Tapping the icon without being logged in raises a login dialog, which has to be
        // completed before the box shows.
        AppHarness.loginThroughOpenDialog(main);
        Fragment box = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        assertTrue(box instanceof GiftBoxFragment);
        // Texts come in layout order: the count title, then each gift's name, description, expiry
        // date and button label. The third gift already reads "Taken", which is why the count says
        // 2.
        assertEquals(Arrays.asList("2 gifts to take",
                "Welcome smoothie", "One free smoothie at the tea corner.", "2030-12-31", "Take",
                "50 bonus points", "50 points on your points card.", "2030-12-31", "Take",
                "Birthday towel", "A studio towel for your birthday.", "2030-12-31", "Taken"), AppHarness.texts(box.getView()));

        tap(receiveButton(box, "Welcome smoothie"));
        AppHarness.settle();
        // The hint dialog is found in the box's child fragment manager under the tag
        // "GiftBoxFragment".
        DialogFragment hint = (DialogFragment) box.getChildFragmentManager().findFragmentByTag("GiftBoxFragment");
        View hintView = hint.getDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("You took \"Welcome smoothie\"", "One free smoothie at the tea corner.", "OK"), AppHarness.texts(hintView));
        tap(hintView.findViewById(R.id.btn_action));
        AppHarness.settle();

        // The count drops from 2 to 1, and the title switches to the singular wording.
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
        // Points before any gift is taken; compared below with the total after the bonus gift.
        assertEquals("120", ((TextView) home(main).getView().findViewById(R.id.txt_recent_counter)).getText().toString());
        home(main).getView().findViewById(R.id.img_gift_box).performClick();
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
        tap(viewWithText(refused.getWindow().getDecorView(), "OK"));
        // After the refusal the row still says "Take"; it changes only once the list is refreshed.
        assertEquals("Take", receiveButton(box, "50 bonus points").getText().toString());
        pullToRefresh(box.getView().findViewById(R.id.refreshLayout));
        AppHarness.settle();
        assertEquals("Taken", receiveButton(box, "50 bonus points").getText().toString());
        assertFalse(receiveButton(box, "50 bonus points").isEnabled());

        tap(box.getView().findViewById(R.id.img_cancel));
        AppHarness.settle();
        pullToRefresh(home(main).getView().findViewById(R.id.refreshLayout));
        AppHarness.settle();
        // 120 + 50 = 170: the bonus was counted once even though two requests tried to take it.
        assertEquals("170", ((TextView) home(main).getView().findViewById(R.id.txt_recent_counter)).getText().toString());
    }

    /** Back from the gift box, the popup lists the gifts still to take, centres the card a swipe lands on, and comes once. */
    @Test
    public void thePopupShowsTheNewGiftsOnceAndMarksThemRead() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        View giftIcon = home(main).getView().findViewById(R.id.img_gift_box);
        giftIcon.performClick();
        AppHarness.settle();
        // Closing the box is the "way back" that brings up the popup.
        tap(main.findViewById(R.id.img_cancel));
        AppHarness.settle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The icon stays activated while gifts remain untaken.
        assertTrue(giftIcon.isActivated());
        assertEquals(Arrays.asList("Welcome smoothie", "One free smoothie at the tea corner.", "2030-12-31",
                "50 bonus points", "50 points on your points card.", "2030-12-31"), AppHarness.texts(popup.getContentView()));
        RecyclerView gifts = popup.getContentView().findViewById(R.id.gift_list);
        // A card counts as centred when the midpoint of its left and right edges equals half the
        // list's width.
        assertEquals(gifts.getWidth() / 2, centreOf(gifts, "Welcome smoothie"));
        // A 100-pixel drag is too short, so the list snaps back to the first card; the 200-pixel
        // drag below moves on to the second card.
        drag(gifts, 100, 0);
        AppHarness.settle();
        assertEquals(gifts.getWidth() / 2, centreOf(gifts, "Welcome smoothie"));
        drag(gifts, 200, 0);
        AppHarness.settle();
        assertEquals(gifts.getWidth() / 2, centreOf(gifts, "50 bonus points"));

        // Tapping a card closes the popup and opens the gift box.
        tap(cardOf(gifts, "50 bonus points"));
        AppHarness.settle();
        assertFalse(popup.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof GiftBoxFragment);
        tap(main.findViewById(R.id.img_cancel));
        AppHarness.settle();
        // The latest popup is still the same object, so coming back a second time showed no new
        // popup.
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The icon is no longer activated, because the gifts were marked read.
        assertFalse(giftIcon.isActivated());
    }

    /** Leaving before the gift box or a taken gift has answered lets the answer go. */
    @Test
    public void leavingBeforeTheListOrATakenGiftHasLoadedLetsTheAnswerGo() throws Exception {
        // Logs in on a first launch, so the activities started below open straight into a
        // logged-in home tab.
        AppHarness.login(AppHarness.launch());
        MainActivity main = AppHarness.start(null);
        // The gift-box list request is started and the activity destroyed before its answer
        // arrives.
        AppHarness.beforeTheAnswers(() -> {
            home(main).getView().findViewById(R.id.img_gift_box).performClick();
            AppHarness.destroy();
        });
        MainActivity again = AppHarness.start(null);
        // A fresh activity opens the box fully, so its rows exist before the take request is cut
        // off in the same way.
        home(again).getView().findViewById(R.id.img_gift_box).performClick();
        AppHarness.settle();
        Fragment box = again.getSupportFragmentManager().findFragmentById(R.id.main_root);
        AppHarness.beforeTheAnswers(() -> {
            tap(receiveButton(box, "Welcome smoothie"));
            AppHarness.destroy();
        });
    }

    private static Button receiveButton(Fragment box, String title) {
        RecyclerView list = box.getView().findViewById(R.id.gift_data_list);
        // Only attached children are searched and nothing is scrolled, so the gift must already be
        // laid out on screen.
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
            // Children without an item_title view are skipped rather than causing a failure.
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return gifts.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static int centreOf(RecyclerView gifts, String title) {
        View card = cardOf(gifts, title);
        // A card from left 40 to right 680, for example, has its centre at (40 + 680) / 2 = 360,
        // in the list's own coordinates.
        return (card.getLeft() + card.getRight()) / 2;
    }
}
