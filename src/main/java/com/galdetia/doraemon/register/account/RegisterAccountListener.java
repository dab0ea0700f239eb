package com.galdetia.doraemon.register.account;

import com.galdetia.doraemon.data.request.RegisterRequest;

/**
 * Told how registration goes: the request of each step, the new account and password, a
 * confirmed cancel, or a phone that must be verified instead.
 */
public interface RegisterAccountListener {
    void onRegistered(String account, String password);

    void onRequestReceived(RegisterRequest request);

    void onCancelConfirmed();

    /**
     * Hands the flow to member verification, for a phone that must be verified instead.
     */
    void onBackToVerify();
}
