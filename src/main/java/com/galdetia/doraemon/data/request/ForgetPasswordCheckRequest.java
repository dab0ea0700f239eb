package com.galdetia.doraemon.data.request;

/**
 * Second step of the password reset: the phone number and the code it received.
 */
public class ForgetPasswordCheckRequest {
    private String phone;
    private String code;

    /**
     * phone must be the number that received the code.
     */
    public ForgetPasswordCheckRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
