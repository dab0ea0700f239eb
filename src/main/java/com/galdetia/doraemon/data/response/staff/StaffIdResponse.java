package com.galdetia.doraemon.data.response.staff;

/**
 * Reply of CheckStaffID; code 0 means the staff code is valid.
 */
public class StaffIdResponse {
    /**
     * Until set, code is 0, the value that already means valid.
     */
    private int code;
    /**
     * Null until set; a refused code carries its reason in message.
     */
    private ErrorBean error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    /**
     * Why a staff code was refused.
     */
    public static class ErrorBean {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
