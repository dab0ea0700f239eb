package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

/**
 * Reply of QRCodeCheckIn, QRCodeEntry and QRCodeExit; {@code result} may be null, and type 0 means a toast
 * instead of a dialog.
 */
public class CourseResponse {
    /**
     * ResultBean adds no fields of its own; its type, title and content are the inherited
     * ErrorBean ones.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The check-in result to show: a type, title and content, as an error's text.
     */
    public static class ResultBean extends ErrorResponse.ErrorBean {
    }
}
