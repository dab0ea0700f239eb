package com.galdetia.doraemon.data.request;

/**
 * Staff code typed on the staff check screen.
 */
public class StaffIdRequest {
    private String staffId;

    /**
     * The staff code is stored as given; nothing here trims or checks it.
     */
    public StaffIdRequest(String staffId) {
        this.staffId = staffId;
    }
}
