package com.galdetia.doraemon.booking.fragment;

import java.util.ArrayList;

/**
 * Told what CourseSignFragment's member chooser ended with: how many sign in and which member ids
 * (empty or null when only a count was picked), or that signing in was cancelled.
 */
public interface SignResultListener {
    void onSignConfirmed(int count, ArrayList<String> ids);

    void onSignCancelled();
}
