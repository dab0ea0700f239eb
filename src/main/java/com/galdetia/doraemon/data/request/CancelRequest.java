package com.galdetia.doraemon.data.request;

import java.util.List;

/**
 * Cancellation of a booking: the number of seats, and the members cancelled (null for a single booking).
 */
public class CancelRequest {
    private Integer count;
    private List<String> memberIds;

    /**
     * There are no setters; both values are fixed when the request is built.
     */
    public CancelRequest(Integer count, List<String> memberIds) {
        this.count = count;
        this.memberIds = memberIds;
    }
}
