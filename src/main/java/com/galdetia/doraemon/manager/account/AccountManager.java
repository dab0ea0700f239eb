package com.galdetia.doraemon.manager.account;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.calendar.PrefsUtil;

/**
 * Holds this device's push notification id, which the app sends to the server with the login
 * (as the push token) and on every home refresh (as the user's pn id). The push service keeps the
 * id in the app's preferences under "pnId"; this build has no push service, so the id is whatever
 * the host stored there, or null.
 */
public class AccountManager {
    private static AccountManager instance;

    /**
     * Null until refreshSession runs; getPnId and getToken both return it.
     */
    private String pnId;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Reads the push id again from the preferences. Needs MainActivity to have been created.
     */
    public void refreshSession() {
        // Reads through MainActivity.appContext, so before MainActivity sets it, PrefsUtil gets a
        // null context.
        pnId = PrefsUtil.getValue(MainActivity.appContext, "pnId", "string");
    }

    public String getPnId() {
        return pnId;
    }

    /**
     * The same value as getPnId; the login sends it as the push token.
     */
    public String getToken() {
        return pnId;
    }
}
