/*
 * Carries the reply's two text values, each null until its setter runs and never checked by this
 * class.
 */
package com.galdetia.doraemon.data.response.password;

/**
 * Reply of ForgetPasswordPhone, after the verification code was sent.
 */
public class ForgetPasswordPhoneResponse {
    /**
     * Handed back exactly as set, with no trimming or validation.
     */
    private String sessionId;
    private String message;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
