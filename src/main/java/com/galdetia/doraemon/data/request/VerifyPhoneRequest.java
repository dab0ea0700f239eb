package com.galdetia.doraemon.data.request;

/**
 * First step of the verification of an existing member: the phone number the code is sent to.
 */
public class VerifyPhoneRequest {
    private String phone;

    /**
     * The constructor is the only place the phone is set.
     */
    public VerifyPhoneRequest(String phone) {
        this.phone = phone;
    }
}
