/*
 * One process-wide instance holds the single PermissionRequester and offers fixed requests for
 * camera, calendar and phone permissions. init must run with an Activity before any other method;
 * until then the requester is null and each request throws NullPointerException. Both call methods
 * register a listener that removes itself on any outcome and shows a call dialog only when the
 * permission is granted.
 */
package com.galdetia.doraemon.permission;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.galdetia.doraemon.dialog.buttons.call.CallStoreDialogFragment;
import com.galdetia.doraemon.dialog.calendar.CallPhoneDialogFragment;

public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    private PermissionRequester permissionRequester;

    private PermissionManager() {
    }

    /**
     * Calling this again replaces the requester, and listeners registered on the old one are no
     * longer notified.
     */
    public void init(Activity activity) {
        permissionRequester = new PermissionRequester(activity);
    }

    public PermissionRequester getRequester() {
        return permissionRequester;
    }

    public void requestCameraPermission() {
        permissionRequester.requestPermissions(1001, Manifest.permission.CAMERA);
    }

    public void requestCalendarPermission() {
        // Both calendar permissions go in one request, so a single result covers them.
        permissionRequester.requestPermissions(1003, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    public void requestCallPermission(final FragmentManager fragmentManager, final String phoneNumber) {
        // The listener is registered before the request because requestPermissions notifies at
        // once when the permission is already held.
        permissionRequester.addListener(new PermissionCallback() {
            // Created when the listener is registered and shown only on grant, with the number set
            // just before show.
            private CallStoreDialogFragment dialog = new CallStoreDialogFragment();

            @Override
            public void onPermissionDenied() {
                permissionRequester.removeListener(this);
            }

            @Override
            public void onPermissionGranted() {
                permissionRequester.removeListener(this);
                dialog.setPhoneNumber(phoneNumber);
                dialog.show(fragmentManager, "PhoneHintDialogFragment");
            }

            @Override
            public void onPermissionPermanentlyDenied() {
                permissionRequester.removeListener(this);
            }
        });
        permissionRequester.requestPermissions(1002, Manifest.permission.CALL_PHONE);
    }

    public void requestCallPermissionWithHint(final FragmentManager fragmentManager, final String phoneNumber) {
        permissionRequester.addListener(new PermissionCallback() {
            // Unlike requestCallPermission, this dialog receives the number through its
            // constructor.
            private final CallPhoneDialogFragment dialog = new CallPhoneDialogFragment(phoneNumber);

            @Override
            public void onPermissionDenied() {
                permissionRequester.removeListener(this);
            }

            @Override
            public void onPermissionGranted() {
                permissionRequester.removeListener(this);
                this.dialog.show(fragmentManager, "PhoneHintDialogFragment");
            }

            @Override
            public void onPermissionPermanentlyDenied() {
                permissionRequester.removeListener(this);
            }
        });
        permissionRequester.requestPermissions(1002, Manifest.permission.CALL_PHONE);
    }
}
