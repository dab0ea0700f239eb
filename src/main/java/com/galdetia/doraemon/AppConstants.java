package com.galdetia.doraemon;

/**
 * Fixed values shared across the app.
 */
public class AppConstants {
    /**
     * Number of schedule days shown when the server has sent no appScheduleDisplayDays yet
     * (LogoFragment falls back to the same 21).
     */
    public static final int PAGE_SIZE = 21;
}
