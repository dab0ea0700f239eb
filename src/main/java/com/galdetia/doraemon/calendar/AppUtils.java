/*
 * getPackageInfo throws NameNotFoundException when the package is not installed, and that
 * exception becomes false.
 */
package com.galdetia.doraemon.calendar;

import android.content.pm.PackageManager;

/**
 * Asks the package manager whether another app is installed.
 */
public class AppUtils {

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same check as isAppInstalled under another name.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        return isAppInstalled(packageName, packageManager);
    }
}
