package com.galdetia.doraemon.login.verify;

/**
 * Told how member verification ended: verified with the new account and password, cancelled, or
 * sent back to registration.
 */
public interface VerifyMemberListener {
    void onVerified(String account, String password);

    void onCancel();

    /**
     * Sends the member back to registration instead of finishing verification.
     */
    void onBackToRegister();
}
