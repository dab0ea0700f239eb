/*
 * Sends tagged messages to android.util.Log at the debug, info, warn and error levels. log and
 * warning only forward to debug and warn, so each level checks the AppConfig.logEnabled flag in
 * one place.
 */
package com.galdetia.doraemon.calendar;

import android.util.Log;

import com.galdetia.doraemon.config.AppConfig;

/**
 * Writes tagged messages to android.util.Log; nothing is written while AppConfig.logEnabled is off.
 */
public class Logger {

    /**
     * Writes at debug level, exactly as debug does.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (AppConfig.logEnabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (AppConfig.logEnabled) {
            Log.i(tag, message);
        }
    }

    /**
     * Writes at warn level, exactly as warn does.
     */
    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void warn(String tag, String message) {
        if (AppConfig.logEnabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (AppConfig.logEnabled) {
            Log.e(tag, message);
        }
    }
}
