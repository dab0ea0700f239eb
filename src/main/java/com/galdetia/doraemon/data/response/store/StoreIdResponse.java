package com.galdetia.doraemon.data.response.store;

/**
 * Reply of getCurrentStoreID: the store an entry QR code belongs to.
 */
public class StoreIdResponse {
    /**
     * The id is text and stays null until the reply sets it.
     */
    private String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
