package com.galdetia.doraemon.booking.fragment;

import java.util.ArrayList;

/**
 * Told how the sign-in dialog ended: how many sign in and, in list mode, the chosen member ids;
 * or that it was cancelled.
 */
public interface SignResultListener {
    /**
     * memberIds holds the chosen members in list mode only.
     */
    void onSignConfirmed(int count, ArrayList<String> memberIds);

    /**
     * Ends the dialog with no count and no ids.
     */
    void onSignCancelled();
}
