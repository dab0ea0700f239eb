package com.galdetia.doraemon.permission;

/**
 * Told by PermissionRequester how a runtime permission request ended.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    /**
     * Denied this time only; the system may still ask the user again.
     */
    void onPermissionDenied();

    /**
     * Denied, and the system will not ask the user again.
     */
    void onPermissionPermanentlyDenied();
}
