/*
 * Holds the details of one ticket or term plan: eight fields added on top of the inherited pass
 * card fields, each read and written only through its own getter and setter. The inherited status,
 * tip and payment accessors work unchanged on this type.
 */
package com.galdetia.doraemon.data.response.my.project;

/**
 * Reply of MyTicketProjectContent: the details of one ticket or term plan, with the pass card's fields
 * plus its quota, settlement and compensation notice.
 */
public class TicketProjectResponse extends PasscardProjectResponse {
    private boolean settled;
    /**
     * Quota and booking count are text, not numbers, so a caller doing arithmetic on them must
     * parse them itself.
     */
    private String quota;
    private String totalBookingCount;
    /**
     * Kept apart from the inherited unpaidAmount; setting one leaves the other unchanged.
     */
    private int unpaidTotal;
    private String compensateNotice;
    private String termId;
    private String pendingInfo;
    /**
     * Set separately from the inherited codeVisible flag; changing one does not touch the other.
     */
    private String code;

    public boolean isSettled() {
        return settled;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getTotalBookingCount() {
        return totalBookingCount;
    }

    public void setTotalBookingCount(String totalBookingCount) {
        this.totalBookingCount = totalBookingCount;
    }

    public int getUnpaidTotal() {
        return unpaidTotal;
    }

    public void setUnpaidTotal(int unpaidTotal) {
        this.unpaidTotal = unpaidTotal;
    }

    public String getCompensateNotice() {
        return compensateNotice;
    }

    public void setCompensateNotice(String compensateNotice) {
        this.compensateNotice = compensateNotice;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getPendingInfo() {
        return pendingInfo;
    }

    public void setPendingInfo(String pendingInfo) {
        this.pendingInfo = pendingInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
