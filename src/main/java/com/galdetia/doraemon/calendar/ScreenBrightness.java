package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Reads the system screen brightness and overrides it for one activity's window, both on the
 * 0 to 255 scale of Settings.System.SCREEN_BRIGHTNESS.
 */
public class ScreenBrightness {

    /**
     * Returns -1 when the system has no brightness setting; given back to setBrightness, a
     * negative value lets the window follow the system brightness again.
     */
    public static int getBrightness(Context context) {
        // The -1 default covers devices with no stored brightness value; a negative level given to
        // setBrightness hands control back to the system.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Scales the 0 to 255 level into the window's 0 to 1 float range. For example, 128 becomes
     * about 0.502 and -1 becomes about -0.004.
     */
    public static void setBrightness(FragmentActivity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The 255f keeps this as float division. With an int divisor every level below 255 would
        // round down to 0.
        params.screenBrightness = brightness / 255f;
        // Changing the fetched params has no effect until they are set back on the window.
        activity.getWindow().setAttributes(params);
    }
}
