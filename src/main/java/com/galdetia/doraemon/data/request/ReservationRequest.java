package com.galdetia.doraemon.data.request;

import java.util.List;

/**
 * Booking of a schedule: the point that pays, the number of seats and the chosen tags.
 */
public class ReservationRequest {
    private int pointType;
    private String custPointId;
    private int count;
    private List<String> tagIds;

    public ReservationRequest(int pointType, String custPointId, int count, List<String> tagIds) {
        this.pointType = pointType;
        this.custPointId = custPointId;
        this.count = count;
        // The caller's list is stored, not copied, so later changes to that list change what this
        // request holds.
        this.tagIds = tagIds;
    }
}
