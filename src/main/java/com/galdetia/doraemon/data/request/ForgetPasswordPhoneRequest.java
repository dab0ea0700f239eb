package com.galdetia.doraemon.data.request;

/**
 * First step of the password reset: the phone number the code is sent to.
 */
public class ForgetPasswordPhoneRequest {
    private String phone;

    /**
     * The constructor is the only place the phone is set; there is no getter or setter.
     */
    public ForgetPasswordPhoneRequest(String phone) {
        this.phone = phone;
    }
}
