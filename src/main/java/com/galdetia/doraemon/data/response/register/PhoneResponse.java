/*
 * Holds the reply's message and result as plain text, each null until set and returned exactly as
 * set.
 */
package com.galdetia.doraemon.data.response.register;

/**
 * Reply of RegisterPhone, after the verification code was sent.
 */
public class PhoneResponse {
    private String message;
    /**
     * A String, so any success test on it is a text comparison done by the caller.
     */
    private String result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
