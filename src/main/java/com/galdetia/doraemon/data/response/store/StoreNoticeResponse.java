/*
 * Holds the notice switch together with its title and content; each value changes only through its
 * own setter.
 */
package com.galdetia.doraemon.data.response.store;

/**
 * Reply of CheckStoreNotice: the admission notice of the stores.
 */
public class StoreNoticeResponse {
    /**
     * False unless set; the title and content stay null when never set, whatever this flag holds.
     */
    private boolean admissionNoticeEnabled;
    private String noticeTitle;
    private String noticeContent;

    public boolean isAdmissionNoticeEnabled() {
        return admissionNoticeEnabled;
    }

    public void setAdmissionNoticeEnabled(boolean admissionNoticeEnabled) {
        this.admissionNoticeEnabled = admissionNoticeEnabled;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }
}
