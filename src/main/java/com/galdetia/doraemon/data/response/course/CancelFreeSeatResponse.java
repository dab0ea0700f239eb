package com.galdetia.doraemon.data.response.course;

/**
 * Reply of cancelFreeSeatNotification: the message shown after the free-seat notice is cancelled.
 */
public class CancelFreeSeatResponse {
    /**
     * Null until set, so check it before calling getTitle. The getter returns the held object, not
     * a copy.
     */
    private ResultInfoBean resultInfo;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * The message to show.
     */
    public static class ResultInfoBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
