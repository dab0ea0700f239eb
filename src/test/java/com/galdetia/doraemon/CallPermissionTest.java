/*
 * Tests calls to a store's phone, with MainActivity launched under Robolectric through AppHarness.
 * When CALL_PHONE is granted, the "Call us" entry and the store page's phone number each open a
 * confirm dialog tagged "PhoneHintDialogFragment", and its confirm button starts an ACTION_CALL
 * intent. When the permission is denied, no dialog appears and a snackbar shows instead. The
 * snackbar's action opens the app's details settings, or asks for the permission again if the
 * rationale flag is set. The deny helper acts as the system: it takes the request started for a
 * result and feeds a denial back.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.about.store.AboutStoreInfoFragment;
import com.galdetia.doraemon.dialog.buttons.call.CallStoreDialogFragment;
import com.galdetia.doraemon.dialog.calendar.CallPhoneDialogFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Calls to a store: the call permission through PermissionManager, then the confirm dialog and the call. */
@RunWith(RobolectricTestRunner.class)
public class CallPermissionTest {

    @Test
    public void grantedCallAsksThenDials() throws Exception {
        MainActivity main = AppHarness.launch();
        // Granting before the tap lets the permission check pass, so the confirm dialog opens and
        // no permission request is started.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        AppHarness.tapText(main.getWindow().getDecorView(), "Call us");
        CallStoreDialogFragment store = (CallStoreDialogFragment) main.getSupportFragmentManager().findFragmentByTag("PhoneHintDialogFragment");
        // The dialog's visible texts in screen order: title, number, then the two buttons.
        assertEquals(List.of(main.getString(R.string.call_store), "0223456789", "Cancel", "Call"), AppHarness.texts(store.getView()));
        AppHarness.tapText(store.getView(), main.getString(R.string.call_store_confirm));
        // assertCall takes the next started activity off Robolectric's list, so each call intent
        // is checked once and in order.
        assertCall(main, "tel:0223456789");

        // The permission is still granted, so the store page's number goes straight to its own
        // dialog, with a different number.
        AboutStoreInfoFragment info = openStore(main);
        info.getView().findViewById(R.id.txt_phone).performClick();
        AppHarness.settle();
        // This dialog is looked up in the info fragment's child fragment manager, not the
        // activity's, though the tag is the same.
        CallPhoneDialogFragment phone = (CallPhoneDialogFragment) info.getChildFragmentManager().findFragmentByTag("PhoneHintDialogFragment");
        // The message is the resource formatted with the number, so only the number is taken from
        // the store's data.
        assertEquals(main.getString(R.string.dialog_call_phone_message, "0287654321"),
                ((TextView) phone.getView().findViewById(R.id.txt_content)).getText().toString());
        phone.getView().findViewById(R.id.btn_confirm).performClick();
        assertCall(main, "tel:0287654321");
    }

    @Test
    public void deniedCallShowsTheSnackbarToSettingsOrToAskAgain() throws Exception {
        MainActivity main = AppHarness.launch();
        AboutStoreInfoFragment info = openStore(main);
        FragmentManager dialogs = info.getChildFragmentManager();
        String phone = main.getString(R.string.permission_phone);

        deny(main, info);
        // The rationale flag is still at its default (false), so the message built with the app
        // name is shown, and its action leads to settings.
        assertEquals(main.getString(R.string.permission_reject_msg2, main.getString(R.string.app_name), phone), snackbarText(main));
        assertNull(dialogs.findFragmentByTag("PhoneHintDialogFragment"));
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The settings screen is started for a result, so it is read from the for-result list, not
        // the plain started list.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(List.of(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + main.getPackageName()),
                List.of(settings.getAction(), settings.getDataString()));
        // This waits until the first snackbar is gone; otherwise the next snackbarText could read
        // the old message.
        AppHarness.settle(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) == null);

        // With the rationale flag true, the denial gives the other message, and its action asks
        // again instead of opening settings.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        deny(main, info);
        assertEquals(main.getString(R.string.permission_reject_msg1, phone), snackbarText(main));
        assertNull(dialogs.findFragmentByTag("PhoneHintDialogFragment"));
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(List.of(Manifest.permission.CALL_PHONE),
                List.of(again.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
    }

    /** Taps the store's phone and answers the system's permission request with a denial, as the system would. */
    private static void deny(MainActivity main, AboutStoreInfoFragment info) throws Exception {
        info.getView().findViewById(R.id.txt_phone).performClick();
        AppHarness.settle();
        // The permission request shows up here as an activity started for a result, carrying the
        // platform's request-permissions extras.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(asked));
        // The reply matches the request index for index: the same names and one PERMISSION_DENIED
        // result for the single name.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // The reply goes back against the same request intent, so the activity sends it to its own
        // permission handling.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
        AppHarness.settle();
    }

    private static String snackbarText(MainActivity main) {
        // Throws NullPointerException when no snackbar is on screen, so callers call it only after
        // a denial has settled.
        return ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static void assertCall(MainActivity main, String number) {
        Intent call = shadowOf(main).getNextStartedActivity();
        // Checks action and number together, e.g. ACTION_CALL with "tel:0223456789".
        assertEquals(List.of(Intent.ACTION_CALL, number), List.of(call.getAction(), call.getDataString()));
    }

    /** The about tab's store list, then the Riverside store's page. */
    private static AboutStoreInfoFragment openStore(MainActivity main) throws Exception {
        main.selectTab(MainActivity.MainTab.INTRODUCTION, false);
        AppHarness.settle();
        // Page index 2 of the about fragment's pager holds the store list, and the store is chosen
        // by its visible name.
        AppHarness.tapText(AppHarness.pagerPage(AppHarness.fragment(main, AboutFragment.class), 2).getView(), "Galdetia Yoga Riverside");
        // The store page is the topmost fragment after the tap.
        return (AboutStoreInfoFragment) AppHarness.top(main);
    }
}
