package com.galdetia.doraemon.data.request;

/**
 * Entry into a store with a pass card: the code from the store QR, the pass card and the count.
 */
public class EntryRequest {
    /**
     * The text read from the store QR, sent as it is.
     */
    private String storeCode;
    private String passcardId;
    private int count;

    public EntryRequest(String storeCode, String passcardId, int count) {
        this.storeCode = storeCode;
        this.passcardId = passcardId;
        this.count = count;
    }
}
