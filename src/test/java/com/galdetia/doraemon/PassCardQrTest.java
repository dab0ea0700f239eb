/*
 * Tests the member pass-card QR screen and store-code scanning, starting from launch and going
 * through AppHarness.login against the server from AppHarness.server(). No camera runs: each scan
 * is a BarcodeResult built from text and handed to PasscardScanCallback or ScanCallback with the
 * scanner fragment. QR images the app draws are read back with ZXing, so the asserts check the
 * real token text. Most steps are a click or callback followed by AppHarness.settle, and views in
 * a RecyclerView are looked up again after each change. Dialogs and toasts are read through
 * AppHarness.dialogTexts and Robolectric's shadows.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.dialogTexts;
import static com.galdetia.doraemon.AppHarness.dialogView;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseCancelFragment;
import com.galdetia.doraemon.course2.CourseInfoFragment;
import com.galdetia.doraemon.course2.CoursePayFragment;
import com.galdetia.doraemon.qrscan.ui.PasscardScanCallback;
import com.galdetia.doraemon.qrscan.ui.QrBitmapFragment;
import com.galdetia.doraemon.qrscan.ui.QrControlFragment;
import com.galdetia.doraemon.qrscan.ui.QrPasscardFragment;
import com.galdetia.doraemon.qrscan.ui.QrScannerFragment;
import com.galdetia.doraemon.qrscan.ui.ScanCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The pass-card QR code, and scanning store codes to enter, leave and check in, from the
 * app's start against the stand-in. The camera hands its decoded text to the scanner's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PassCardQrTest {

    @Test
    public void passCardQrShowsATokenCodeThatDimsAfter15Seconds() throws Exception {
        MainActivity main = AppHarness.launch();
        // Before login, while putting the stand-in back to its data file loses nothing; login reloads the settings.
        AppHarness.server().setPasscardQRPassive(true);
        AppHarness.login(main);

        Fragment screen = openMemberCode(main);
        assertTrue(screen instanceof QrBitmapFragment);
        // While the QR screen is open, the window's brightness is set to full (1f), with no
        // tolerance allowed.
        assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
        RecyclerView cards = screen.getView().findViewById(R.id.recycler_card_banner);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        // With the passive setting, the code starts hidden: INVISIBLE, so it still takes its
        // space, and with no mask over it.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.img_qrcode).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.item_mask).getVisibility());

        // Tapping the ticket area shows the code.
        card.findViewById(R.id.layout_ticket).performClick();
        AppHarness.settle();
        // The holder is fetched again because a rebind after the tap can put a new view in
        // position 0.
        card = cards.findViewHolderForAdapterPosition(0).itemView;
        ImageView qr = card.findViewById(R.id.img_qrcode);
        String first = decode(qr);
        // The text must be exactly 16 lowercase hex characters followed by the fixed suffix
        // "_PC-1001_U1001"; the failure message is the decoded text.
        assertTrue(first, first.matches("[0-9a-f]{16}_PC-1001_U1001"));
        assertEquals(1f, qr.getAlpha(), 0f);

        // Moves the main looper's clock forward 15 seconds without real waiting, so the dimming
        // timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Dimmed to 0.1 alpha, within 0.001, and the reload button appears.
        assertEquals(0.1f, qr.getAlpha(), 0.001f);
        View reload = card.findViewById(R.id.img_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        reload.performClick();
        AppHarness.settle();
        card = cards.findViewHolderForAdapterPosition(0).itemView;
        qr = card.findViewById(R.id.img_qrcode);
        // Reloading brings the code back to full alpha.
        assertEquals(1f, qr.getAlpha(), 0f);
        String second = decode(qr);
        assertTrue(second, second.endsWith("_PC-1001_U1001"));
        // The new code keeps the same suffix but carries a different token.
        assertNotEquals(first, second);
        // Scrolling to the last position lets the last card be laid out before the harness's
        // text-size check runs over the list.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        AppHarness.settle();
        AppHarness.assertTextsSized(cards);

        top(main).getView().findViewById(R.id.img_cancel).performClick();
        AppHarness.settle();
        // Cancelling leaves no fragment above the tabs.
        assertNull(top(main));
        // Given back: a negative value, so the window follows the system's brightness again.
        assertTrue(main.getWindow().getAttributes().screenBrightness < 0);
    }

    @Test
    public void enterAndLeaveAStoreByScanningItsCodes() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // Camera permission is granted up front, so opening the member code needs no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        QrPasscardFragment scanner = (QrPasscardFragment) openMemberCode(main);
        RecyclerView banner = scanner.getView().findViewById(R.id.recycler_card_banner);
        // The banner is scrolled to its last card so that card is laid out before the text-size
        // check.
        banner.scrollToPosition(banner.getAdapter().getItemCount() - 1);
        AppHarness.settle();
        AppHarness.assertTextsSized(banner);
        // A card is chosen first; without one, the scan is ignored, as the refusal test shows.
        chooseCard(scanner, 1);
        new PasscardScanCallback(scanner).barcodeResult(decoded("entry_ST001"));
        AppHarness.settle();
        // An entry scan shows a dialog with the welcome text, the card's use and the points left,
        // and a confirm button.
        assertEquals(Arrays.asList("Welcome to Galdetia Yoga Central", "1 entry with Points card; 119 points left.",
                main.getString(R.string.default_text_determine)), dialogTexts());
        tapText(dialogView(), main.getString(R.string.default_text_determine));
        assertNull(top(main));
        // After entry the home tab shows 13 of a limit of 40 for the store.
        assertEquals(Arrays.asList("Galdetia Yoga Central", "13", " / ", "40"), population(main));

        // Confirming closed the screen, so it is opened again and a card is chosen again before
        // the exit scan.
        scanner = (QrPasscardFragment) openMemberCode(main);
        chooseCard(scanner, 1);
        new PasscardScanCallback(scanner).barcodeResult(decoded("exit_ST001"));
        AppHarness.settle();
        // An exit answers with a toast, not a dialog, and closes the screen; the count drops by
        // one, from 13 to 12.
        assertEquals("Goodbye! See you soon at Galdetia Yoga Central.", ShadowToast.getTextOfLatestToast());
        assertNull(top(main));
        assertEquals(Arrays.asList("Galdetia Yoga Central", "12", " / ", "40"), population(main));
    }

    @Test
    public void checkInToABookedClassFromItsBookingRecord() throws Exception {
        MainActivity main = AppHarness.launch();
        // Tomorrow's class is booked, so the studio here opens its check-in two days ahead.
        AppHarness.server().setCheckInOpens(2 * 24 * 60);
        AppHarness.login(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Leaves the booked class's page on top, and that page has the check-in button.
        bookTomorrowsYinAndRestore(main);

        top(main).getView().findViewById(R.id.btn_check_in).performClick();
        AppHarness.settle();
        // Check-in opens the plain QrScannerFragment, driven through ScanCallback, inside the
        // screen titled for check-in.
        QrScannerFragment scanner = (QrScannerFragment) content(main);
        assertTrue(AppHarness.texts(top(main).getView()).contains(main.getString(R.string.fragment_camera_title_checkIn)));

        // The class is at Riverside (ST002): Central's code is refused, and the scanner takes another code.
        new ScanCallback(scanner).barcodeResult(decoded("ST001"));
        AppHarness.settle();
        // Only the dialog's first text is checked, and confirming it lets the next scan through.
        assertEquals("Wrong QR code", dialogTexts().get(0));
        tapText(dialogView(), main.getString(R.string.default_text_determine));

        // The code carries the class's store, ST002, with the check-in prefix.
        new ScanCallback(scanner).barcodeResult(decoded("checkin_ST002"));
        AppHarness.settle();
        List<String> result = dialogTexts();
        assertEquals("Checked in", result.get(0));
        // Only the start of the second line is fixed: class name, time and seat count.
        assertTrue(result.get(1), result.get(1).startsWith("Yin & Restore at 21:15, 1 seat."));
        tapText(dialogView(), main.getString(R.string.default_text_determine));
        // After confirming, the scan screen is no longer on top.
        assertFalse(top(main) instanceof QrControlFragment);
        // The home tab's upcoming classes, reloaded, show the booking as checked in.
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        // Reselecting the home tab reloads its upcoming classes; the first two texts of the first
        // row are the status and the class name.
        assertEquals(Arrays.asList("Checked in", "Yin & Restore"),
                AppHarness.texts(main.findViewById(R.id.recycler_recent)).subList(0, 2));
    }

    @Test
    public void scansOfTheWrongCodeOrWithNoCardChosenAreRefused() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrPasscardFragment scanner = (QrPasscardFragment) openMemberCode(main);

        // Three cards and none tapped yet: the scan is dropped and nothing is sent.
        new PasscardScanCallback(scanner).barcodeResult(decoded("entry_ST001"));
        AppHarness.settle();
        // The latest dialog is null if none has been shown in this test, and either case passes as
        // long as nothing is showing.
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last == null || !last.isShowing());
        // The scan screen stays open after the ignored scan.
        assertTrue(top(main) instanceof QrControlFragment);

        chooseCard(scanner, 2);
        // Not an entry or exit code: the app's own notice.
        new PasscardScanCallback(scanner).barcodeResult(decoded("https://example.com/"));
        AppHarness.settle();
        // Four texts in order: title, message, cancel and retry. Retry keeps the scanner taking
        // codes.
        assertEquals(Arrays.asList(main.getString(R.string.custom_dialog_passcard_error_qrcode_title),
                main.getString(R.string.custom_dialog_passcard_error_qrcode_context),
                main.getString(R.string.default_text_cancel), main.getString(R.string.custom_dialog_retry)), dialogTexts());
        tapText(dialogView(), main.getString(R.string.custom_dialog_retry));

        // An exit code where the member never entered: the stand-in's error.
        new PasscardScanCallback(scanner).barcodeResult(decoded("exit_ST002"));
        AppHarness.settle();
        // Only the title and message are compared; the button texts follow them.
        assertEquals(Arrays.asList("No entry recorded", "You have not entered Galdetia Yoga Riverside."),
                dialogTexts().subList(0, 2));
        tapText(dialogView(), main.getString(R.string.default_text_determine));

        // The scanner takes codes again: an unknown store's entry code is refused by the stand-in.
        new PasscardScanCallback(scanner).barcodeResult(decoded("entry_ST999"));
        AppHarness.settle();
        // An unknown store's code gets the same "Wrong QR code" title as the check-in refusal.
        assertEquals("Wrong QR code", dialogTexts().get(0));
        tapText(dialogView(), main.getString(R.string.default_text_determine));
    }

    @Test
    public void deniedCameraPermissionShowsTheNotice() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // Denied with the rationale flag set, so after the refusal the notice uses the message
        // without the app name.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        openMemberCode(main);
        // Robolectric records the runtime request, and its request code is sent back below so the
        // activity can match the reply.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // The user refuses in the system's dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppHarness.settle();
        // The notice is searched for among all texts in the window, whatever view shows it.
        assertTrue(AppHarness.texts(main.getWindow().getDecorView()).contains(
                main.getString(R.string.permission_reject_msg1, main.getString(R.string.permission_camera))));
    }

    /** Taps the home tab's member-code shortcut, passes the store notice, and returns the QR screen's content. */
    private static Fragment openMemberCode(MainActivity main) throws Exception {
        // The shortcut list is on the home tab, which is selected and settled first so its rows
        // exist.
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        RecyclerView shortcuts = main.findViewById(R.id.recycler_shortcut);
        // Every laid-out shortcut whose texts include the barcode label is clicked; rows not laid
        // out are not children and are missed.
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            if (AppHarness.texts(shortcuts.getChildAt(i)).contains(main.getString(R.string.fragment_course_shortcut_button_barcode))) {
                shortcuts.getChildAt(i).performClick();
            }
        }
        AppHarness.settle();
        // The store notice shows only sometimes; when it is present, txtConfirm is tapped before
        // llnext.
        if (main.findViewById(R.id.llnext) != null) {
            main.findViewById(R.id.txtConfirm).performClick();
            main.findViewById(R.id.llnext).performClick();
            AppHarness.settle();
        }
        return content(main);
    }

    /** Swipes the banner to the pass card at the adapter position (1 is the first card) and taps it. */
    private static void chooseCard(QrPasscardFragment scanner, int position) throws Exception {
        RecyclerView cards = scanner.getView().findViewById(R.id.recycler_card_banner);
        // The smooth scroll only finishes after settle; before that,
        // findViewHolderForAdapterPosition can return null for a position that is off screen.
        cards.smoothScrollToPosition(position);
        AppHarness.settle();
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_ticket).performClick();
        AppHarness.settle();
    }

    /** Books tomorrow's 21:15 Yin & Restore at Riverside from the course tab with the default payment. */
    private static void bookTomorrowsYinAndRestore(MainActivity main) throws Exception {
        main.selectTab(MainActivity.MainTab.COURSE, false);
        AppHarness.settle();
        Fragment courses = AppHarness.fragment(main, CourseAllFragment.class);
        ViewPager pager = courses.getView().findViewById(R.id.pager);
        // Page 1 of the course pager is tomorrow's list.
        pager.setCurrentItem(1);
        AppHarness.settle();
        // instantiateItem on a pager adapter gives back the fragment already made for that page,
        // so the shown list is read.
        Fragment tomorrow = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView list = tomorrow.getView().findViewById(R.id.course_all_data_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view before its holder is fetched, because rows off screen
            // have no holder. The loop stops at the first row with both texts.
            list.scrollToPosition(i);
            AppHarness.settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (AppHarness.texts(row).containsAll(Arrays.asList("Yin & Restore", "21:15"))) {
                row.performClick();
                break;
            }
        }
        AppHarness.settle();
        // If no row matched, nothing was clicked and this assert fails.
        assertTrue(top(main) instanceof CourseInfoFragment);
        tapText(top(main).getView(), "Book");
        assertTrue(top(main) instanceof CoursePayFragment);
        top(main).getView().findViewById(R.id.btn_pay).performClick();
        AppHarness.settle();
        // The payment confirm dialog must be accepted for the booking to go through.
        tapText(dialogView(), main.getString(R.string.default_text_confirm));
        // Waits until the booking's page is on top, then settles once more so its content finishes
        // loading.
        AppHarness.settle(() -> top(main) instanceof CourseCancelFragment);
        AppHarness.settle();
    }

    private static Fragment content(MainActivity main) {
        // The QR screens put their scanner or bitmap content in the top fragment's layout_frame,
        // so this returns null when nothing is on top.
        return top(main).getChildFragmentManager().findFragmentById(R.id.layout_frame);
    }

    /** The store population block of the home tab: store name, count now, " / ", limit. */
    private static List<String> population(MainActivity main) {
        return AppHarness.texts(main.findViewById(R.id.llPopulation_Type2));
    }

    /** What the camera hands over for a QR code with this text. */
    private static BarcodeResult decoded(String text) {
        // Only the text and the QR format are filled in; the raw bytes, points and source image
        // are null.
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    /** The text of the QR code the image view shows. */
    private static String decode(ImageView view) throws Exception {
        // Assumes the image view holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row, with the width as the stride, into the array ZXing
        // reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Binarizes the luminance and decodes the QR code; QRCodeReader throws if no code can be
        // found in the image.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
