package com.galdetia.doraemon.api.error;

/**
 * Told which action the user picked in an API error dialog: the button's action and target view,
 * or nulls when a transport failure was dismissed.
 */
public interface ApiCallback {
    /**
     * Both arguments are null when the member dismissed a transport failure.
     */
    void onDialogAction(String action, String targetView);
}
