package com.galdetia.doraemon.data.request;

/**
 * Last step of the password reset: phone, encoded new password and the code received.
 */
public class ForgetPasswordPasswdRequest {
    private String phone;
    private String password;
    private String code;

    /**
     * All three parameters are Strings, so swapping them still compiles; keep the order phone,
     * password, code.
     */
    public ForgetPasswordPasswdRequest(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
        this.code = code;
    }
}
