package com.galdetia.doraemon.data.request;

/**
 * Exit from a store with a pass card: the code from the store QR, the pass card and a note.
 */
public class ExitRequest {
    private String storeCode;
    private String passcardId;
    /**
     * An exit carries a note where EntryRequest carries a count.
     */
    private String note;

    public ExitRequest(String storeCode, String passcardId, String note) {
        this.storeCode = storeCode;
        this.passcardId = passcardId;
        this.note = note;
    }
}
