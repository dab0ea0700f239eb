package com.galdetia.doraemon.data.request;

/**
 * Last step of the registration: phone, encoded password and the code received.
 */
public class RegisterPasswordRequest {
    private String phone;
    private String password;
    private String code;

    /**
     * Same order as the other password steps: phone, password, code. All are Strings, so a swap
     * still compiles.
     */
    public RegisterPasswordRequest(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
        this.code = code;
    }
}
