package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Offline cache of server replies: a string (the reply as Gson JSON) per key, kept in its own
 * SharedPreferences file so it survives restarts. A key that was never written reads as null.
 * The callers use several names for reading and for writing; each read name returns get and
 * each write name calls put.
 */
public class CacheUtils {

    private static final String CACHE_NAME = "doraemon_cache";

    private static SharedPreferences cache(Context context) {
        // MODE_PRIVATE keeps the cache file readable by this app only. Every read and write name
        // below uses this one file.
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        // There is no expiry. A reply stays until the same key is written again.
        return cache(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so an immediate get
        // sees the new value. Putting null removes the key.
        cache(context).edit().putString(key, value).apply();
    }

    /**
     * Like the other read names below, this returns get.
     */
    public static String read(Context context, String key) {
        return get(context, key);
    }

    public static String load(Context context, String key) {
        return get(context, key);
    }

    public static String getString(Context context, String key) {
        return get(context, key);
    }

    public static String getCache(Context context, String key) {
        return get(context, key);
    }

    public static String readCache(Context context, String key) {
        return get(context, key);
    }

    /**
     * Like the other write names below, this calls put, so all names share the same keys.
     */
    public static void save(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void write(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putCache(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void writeCache(Context context, String key, String value) {
        put(context, key, value);
    }
}
