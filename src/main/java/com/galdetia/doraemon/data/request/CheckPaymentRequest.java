package com.galdetia.doraemon.data.request;

/**
 * Asks whether the chosen point can pay for the given number of seats of a schedule.
 */
public class CheckPaymentRequest {
    private String custPointId;
    private int count;
    /**
     * An int here, while AppointmentRequest keeps its point type as a String.
     */
    private int pointType;
    private String scheduleId;

    public CheckPaymentRequest(String custPointId, int count, int pointType, String scheduleId) {
        this.custPointId = custPointId;
        this.count = count;
        this.pointType = pointType;
        this.scheduleId = scheduleId;
    }
}
