package com.galdetia.doraemon.data.response.course;

/**
 * Reply of QRCodeCheckIn, QRCodeEntry and QRCodeExit; {@code result} may be null, and type 0 means a toast
 * instead of a dialog.
 */
public class CourseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The check-in result to show.
     */
    public static class ResultBean {
        private int type;
        private String title;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
