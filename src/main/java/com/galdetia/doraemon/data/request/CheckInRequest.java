package com.galdetia.doraemon.data.request;

import java.util.List;

/**
 * QR check-in to a booked schedule; bookingIds is null when no booking ids are given.
 */
public class CheckInRequest {
    private String qrCode;
    private String scheduleId;
    private int count;
    private List<String> bookingIds;

    /**
     * There are no setters, and the caller's list is kept as given, not copied.
     */
    public CheckInRequest(String qrCode, String scheduleId, int count, List<String> bookingIds) {
        this.qrCode = qrCode;
        this.scheduleId = scheduleId;
        this.count = count;
        this.bookingIds = bookingIds;
    }
}
