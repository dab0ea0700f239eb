package com.galdetia.doraemon.search.dialog;

/**
 * Told the result a search dialog picked.
 */
public interface ResultCallback<T> {
    /**
     * Given the one result the user picked in the dialog.
     */
    void onResult(T result);
}
