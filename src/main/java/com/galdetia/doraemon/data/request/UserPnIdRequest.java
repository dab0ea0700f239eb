package com.galdetia.doraemon.data.request;

/**
 * Push notification id of this device, sent for the logged-in member.
 */
public class UserPnIdRequest {
    private String pnId;

    /**
     * The constructor is the only place the id is set; nothing here checks it for null.
     */
    public UserPnIdRequest(String pnId) {
        this.pnId = pnId;
    }
}
