package com.galdetia.doraemon.data.response.course;

/**
 * Reply of DepositAndBooking2 and forceOnlineBooking: the order id and the payment data for the ACH payment
 * page.
 */
public class BookingResponse {
    /**
     * Kept as an opaque string and never parsed here. It is null until the reply sets it.
     */
    private String orderId;
    private String paymentInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
