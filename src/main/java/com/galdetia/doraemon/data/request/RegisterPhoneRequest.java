package com.galdetia.doraemon.data.request;

/**
 * First step of the registration: the phone number the code is sent to.
 */
public class RegisterPhoneRequest {
    private String phone;

    /**
     * The constructor is the only place the phone is set.
     */
    public RegisterPhoneRequest(String phone) {
        this.phone = phone;
    }
}
