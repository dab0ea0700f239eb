package com.galdetia.doraemon.login;

/**
 * Told how the login dialog ended: logged in or not, or closed without trying.
 */
public interface LoginListener {
    /**
     * false means a login was tried and failed; closing without trying calls onLoginCancel.
     */
    void onLoginResult(boolean success);

    void onLoginCancel();
}
