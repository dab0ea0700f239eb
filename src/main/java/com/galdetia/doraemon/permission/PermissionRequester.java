/*
 * Runs the runtime-permission flow for one Activity and reports each outcome to registered
 * PermissionCallback listeners. requestPermissions records the code and permissions, then either
 * asks the system or, when everything is already granted, notifies grant at once. The Activity
 * must pass the system's answer to onRequestPermissionsResult. That method notifies grant, or
 * shows a snackbar whose action retries the request or opens app settings, and then notifies
 * denial. The latest requestCode and permissions fields are what the snackbar action reuses.
 */
package com.galdetia.doraemon.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.snackbar.Snackbar;
import com.galdetia.doraemon.config.AppConfig;

import java.util.ArrayList;

public class PermissionRequester {
    private Activity activity;
    private Snackbar snackbar;
    private ArrayList<PermissionCallback> listeners = new ArrayList<>();
    private int requestCode;
    private String[] permissions;
    private String appName;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = activity.getApplicationContext().getPackageManager();
            // The app label read here fills the permanent-denial message in the snackbar.
            ai = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        appName = (String) pm.getApplicationLabel(ai);
    }

    public void addListener(PermissionCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(PermissionCallback listener) {
        listeners.remove(listener);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(int requestCode, String... permissions) {
        // A new request replaces the rejection snackbar, so its action button no longer
        // retries the previous request code and permissions.
        if (isSnackbarShowing()) {
            dismissSnackbar();
        }

        // Stored so that the snackbar action retries this latest request.
        this.permissions = permissions;
        this.requestCode = requestCode;

        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }

        if (!notGrantedPermissions.isEmpty()) {
            // When any permission is missing, the whole array is requested, not only the missing
            // ones.
            doRequestPermissions(this.activity, permissions, requestCode);
        } else {
            notifyListeners(0);
        }
    }

    public void doRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        dismissSnackbar();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // status: 0 granted, 1 denied, 2 denied and no longer asked by the system
    private void notifyListeners(int status) {
        if (listeners.isEmpty()) {
            return;
        }

        // callbacks may unregister themselves while being notified
        for (PermissionCallback listener : new ArrayList<>(listeners)) {
            switch (status) {
                case 1:
                    listener.onPermissionDenied();
                    break;
                case 2:
                    listener.onPermissionPermanentlyDenied();
                    break;
                default:
                    listener.onPermissionGranted();
                    break;
            }
        }
    }

    public boolean onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        boolean permissionAllGranted = true;
        // An empty grantResults array skips the loop and counts as all granted.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionAllGranted = false;
                    break;
                }
            }
        }
        if (permissionAllGranted) {
            notifyListeners(0);
        } else {
            // A single denied entry is enough to take the snackbar path.
            showRejectSnackbar(permissions);
        }
        return permissionAllGranted;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void openAppSettings(int requestCode) {
        boolean canBackgroundStart;
        // The settings screen opens only while Settings.canDrawOverlays is false; otherwise the
        // action does nothing.
        canBackgroundStart = Settings.canDrawOverlays(activity);
        if (!canBackgroundStart) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public boolean isSnackbarShowing() {
        if (snackbar != null) {
            return snackbar.isShown();
        }
        return false;
    }

    private void showRejectSnackbar(String[] permissions) {
        final ArrayList<Boolean> isGrantedList = new ArrayList<>();
        String tempStr = "";
        for (String p : permissions) {
            // shouldShowRequestPermissionRationale returning false is stored as true; if any entry
            // is false, the system can still ask, so the message and action offer a retry,
            // otherwise they point to settings.
            isGrantedList.add(!ActivityCompat.shouldShowRequestPermissionRationale(activity, p));
            // Titles are joined with "、" and skipped when already present, so READ_CALENDAR and
            // WRITE_CALENDAR give one calendar title.
            tempStr += !tempStr.contains(activity.getString(getPermissionTitleRes(p))) ?
                    ((!TextUtils.isEmpty(tempStr) ? "、" : "") + activity.getString(getPermissionTitleRes(p))) : "";
        }
        String message = isGrantedList.contains(false) ?
                String.format(activity.getString(R.string.permission_reject_msg1), tempStr) : String.format(activity.getString(R.string.permission_reject_msg2), appName, tempStr);

        // The focused view is the anchor when there is one, otherwise the activity's content root.
        snackbar = Snackbar.make(activity.getCurrentFocus() == null ? activity.findViewById(android.R.id.content) : activity.getCurrentFocus(),
                "", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.parseColor(AppConfig.themeColor));

        snackbar.setAction(activity.getString(R.string.custom_dialog_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGrantedList.contains(false)) {
                    doRequestPermissions(activity, PermissionRequester.this.permissions, requestCode);
                } else {
                    openAppSettings(requestCode);
                }
            }
        });
        snackbar.setText(message);
        // Stretches the snackbar to full width.
        snackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbar.show();
        // Listeners are told only after the snackbar is shown: 1 when a retry is possible and 2
        // when only settings remain.
        if (isGrantedList.contains(false)) {
            notifyListeners(1);
        } else {
            notifyListeners(2);
        }
    }

    private int getPermissionTitleRes(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return R.string.permission_camera;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return R.string.permission_calendar;
            case Manifest.permission.CALL_PHONE:
                return R.string.permission_phone;
            default:
                // -1 is not a valid resource id, so getString throws Resources.NotFoundException
                // for any permission not listed above when the snackbar builds its text.
                return -1;
        }
    }
}
