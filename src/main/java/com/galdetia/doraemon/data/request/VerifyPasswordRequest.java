package com.galdetia.doraemon.data.request;

/**
 * Last step of the verification of an existing member: phone, encoded password and the code received.
 */
public class VerifyPasswordRequest {
    private String phone;
    private String password;
    private String code;

    /**
     * Keep the order phone, password, code; all are Strings, so a swap still compiles.
     */
    public VerifyPasswordRequest(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
        this.code = code;
    }
}
