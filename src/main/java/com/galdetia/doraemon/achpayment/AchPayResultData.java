package com.galdetia.doraemon.achpayment;

/**
 * The payment page a booking answered with, for the payment web dialog: the page (HTML) loaded
 * under the base URL and path (the remark and note), and the booking record it opens afterwards.
 */
public class AchPayResultData {
    /**
     * The base URL the payment page is loaded under.
     */
    private String remark;
    /**
     * The path added to the base URL when the page loads.
     */
    private String note;
    private String orderId;
    private String paymentInfo;
    private int count;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBaseUrl() {
        return remark;
    }

    public String getUrlPath() {
        return note;
    }

    public String getData() {
        return paymentInfo;
    }

    /**
     * The page is always loaded as UTF-8 HTML, whatever the booking sent.
     */
    public String getMimeType() {
        return "text/html";
    }

    public String getEncoding() {
        return "utf-8";
    }

    public String getRecordId() {
        return orderId;
    }
}
