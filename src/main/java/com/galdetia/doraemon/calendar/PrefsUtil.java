package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's preferences, kept in one SharedPreferences file. Values go in and come out as
 * strings; the type argument says how a value is stored ("boolean" as a boolean, anything
 * else, in practice "string", as a string). A key that was never written reads as null.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "doraemon_prefs";
    private static final String TYPE_BOOLEAN = "boolean";

    /**
     * Keys of the logged-in member. sessionId being non-null is what marks a login.
     */
    private static final String[] SESSION_KEYS = {"sessionId", "userId", "phone_number", "user_email"};
    /**
     * Keys of the remembered account, kept on logout only when the member chose to be remembered.
     */
    private static final String[] REMEMBER_KEYS = {"member_account", "member_password", "remember_pwd"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String type) {
        SharedPreferences prefs = prefs(context);
        // Checked first so a missing boolean key reads as null rather than "false".
        if (!prefs.contains(key)) {
            return null;
        }
        if (TYPE_BOOLEAN.equals(type)) {
            return String.valueOf(prefs.getBoolean(key, false));
        }
        // A key must be read with the type it was written with. A boolean read as a string makes
        // getString throw ClassCastException.
        return prefs.getString(key, null);
    }

    public static String getValue(Context context, String key, String type) {
        return get(context, key, type);
    }

    public static String loadValue(Context context, String key, String type) {
        return get(context, key, type);
    }

    public static void put(Context context, String key, String value, String type) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (TYPE_BOOLEAN.equals(type)) {
            // Only "true" in any case stores true. null or any other text stores false.
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            editor.putString(key, value);
        }
        // apply writes to disk later, but the in-memory values change at once, so the next get
        // already sees the new value.
        editor.apply();
    }

    public static void putValue(Context context, String key, String value, String type) {
        put(context, key, value, type);
    }

    public static void save(Context context, String key, String value, String type) {
        put(context, key, value, type);
    }

    public static void saveValue(Context context, String key, String value, String type) {
        put(context, key, value, type);
    }

    public static void setValue(Context context, String key, String value, String type) {
        put(context, key, value, type);
    }

    /**
     * A list that was never written reads as an empty list.
     */
    public static ArrayList<String> getList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        // Read as a string, so only keys written by putList belong here.
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // A JSON null item comes back as a null entry. On a parse error the list is
                // returned as read so far, usually empty.
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            Logger.error("PrefsUtil", "list " + key + " is not readable: " + e.getMessage());
        }
        return list;
    }

    public static void putList(Context context, String key, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        // A null list throws NullPointerException.
        for (String item : list) {
            array.put(item);
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    /**
     * Logs the member out of the stored state: the session keys go, and the remembered account,
     * password and remember flag go too unless remember is true.
     */
    public static void clearSession(Context context, boolean remember) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // All removals share one editor, so they are applied together.
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        // Without remember, the remember flag is removed as well, so the next login starts
        // unremembered.
        if (!remember) {
            for (String key : REMEMBER_KEYS) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
