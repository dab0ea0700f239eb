package com.galdetia.doraemon.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands addresses and links to other apps: a map search for an address, the social pages
 * (opened by whichever app handles the link, else the browser) and a new e-mail.
 */
public class MapLauncher {

    private final Context context;

    public MapLauncher(Context context) {
        this.context = context;
    }

    public void openMap(String address) {
        // Position 0,0 with q makes the map app search the address instead of showing coordinates.
        // Uri.encode keeps spaces, commas and # in the address intact.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    public void openFacebook(String url) {
        openLink(url);
    }

    public void openInstagram(String url) {
        openLink(url);
    }

    public void openLine(String url) {
        openLink(url);
    }

    public void openYoutube(String url) {
        openLink(url);
    }

    public void sendEmail(String address) {
        // SENDTO with a mailto URI offers only apps that handle e-mail. fromParts encodes the
        // address.
        start(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    private void openLink(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void start(Intent intent) {
        // The context may be the application context, which needs a new task to start from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the intent, startActivity throws ActivityNotFoundException to the
        // caller.
        context.startActivity(intent);
    }
}
