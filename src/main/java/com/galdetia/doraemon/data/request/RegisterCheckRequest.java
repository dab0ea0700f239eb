package com.galdetia.doraemon.data.request;

/**
 * Second step of the registration: the phone number and the code it received.
 */
public class RegisterCheckRequest {
    private String phone;
    private String code;

    /**
     * Both parameters are Strings, so passing the code first still compiles.
     */
    public RegisterCheckRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
