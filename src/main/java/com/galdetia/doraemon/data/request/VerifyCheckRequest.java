package com.galdetia.doraemon.data.request;

/**
 * Second step of the verification of an existing member: the phone number and the code it received.
 */
public class VerifyCheckRequest {
    private String phone;
    private String code;

    /**
     * Both are Strings, so a swapped phone and code still compile.
     */
    public VerifyCheckRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
