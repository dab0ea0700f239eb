/*
 * Holds the reply's message and result as plain text, each null until set and returned unchanged.
 */
package com.galdetia.doraemon.data.response.verify;

/**
 * Reply of VerifyPhone, after the verification code was sent.
 */
public class VerifyPhoneResponse {
    private String message;
    /**
     * Kept as text, so the caller compares strings to judge the outcome.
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
