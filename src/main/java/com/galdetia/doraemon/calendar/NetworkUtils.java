package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdetia.doraemon.MainActivity;

/**
 * Checks for a network connection before a request. When there is none, the member is told in
 * the way the kind argument picks, the same kinds ResponseErrorHandler uses for a failed request:
 * 0 for screens that load data and fall back to their cache (the no-network banner), 1 for
 * actions the member started (a dialog).
 */
public class NetworkUtils {

    public static boolean checkConnection(Context context, int kind) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and that counts as not connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (!connected) {
            // Constructing the handler shows the message. Without a response, kind picks the
            // banner or a dialog. The null callback means no one hears the dialog's buttons.
            new ResponseErrorHandler(context, null, false, false, null, kind);
        } else if (kind == 0 && context instanceof MainActivity) {
            // A loading screen found the connection back, so the banner goes away again.
            ((MainActivity) context).showNoNetworkBanner(false, null);
        }
        return connected;
    }

    /**
     * Alias of checkConnection.
     */
    public static boolean isConnected(Context context, int kind) {
        return checkConnection(context, kind);
    }
}
