package com.galdetia.doraemon.data;

/**
 * Plain reply with a result code and message, for calls whose body is only logged.
 */
public class ResponseBase {
    /**
     * The code is 0 and the message null until they are set.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
