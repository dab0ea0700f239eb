package com.galdetia.doraemon.dialog.account.step;

/**
 * Told how a password dialog ended: completed with the account and password it set (null where
 * it sets none), or cancelled.
 */
public interface CompletionListener {
    /**
     * account or password is null where the dialog sets none; check before use.
     */
    void onComplete(String account, String password);

    void onCancel();
}
