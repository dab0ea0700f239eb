/*
 * Plain holder for one store's occupancy figures. Each field is read and written only through its
 * getter and setter, with no range checks, so a threshold of -1 or a total above capacityLimit is
 * stored just as given.
 */
package com.galdetia.doraemon.data.response.store;

/**
 * One store of CheckCurrentPopulation: how many people are in it and its capacity thresholds (-1 = no
 * threshold).
 */
public class StoreItemResponse {
    private String storeId;
    private String storeName;
    /**
     * A boxed Boolean, so it is null when never set; unboxing it into a boolean then throws
     * NullPointerException, so check it for null first.
     */
    private Boolean capacityLimitEnabled;
    /**
     * This limit, the total and both thresholds are ints that read 0 when never set, which differs
     * from the -1 that marks no threshold.
     */
    private int capacityLimit;
    private int total;
    private int orangeThreshold;
    private int redThreshold;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Boolean getCapacityLimitEnabled() {
        return capacityLimitEnabled;
    }

    public void setCapacityLimitEnabled(Boolean capacityLimitEnabled) {
        this.capacityLimitEnabled = capacityLimitEnabled;
    }

    public int getCapacityLimit() {
        return capacityLimit;
    }

    public void setCapacityLimit(int capacityLimit) {
        this.capacityLimit = capacityLimit;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOrangeThreshold() {
        return orangeThreshold;
    }

    public void setOrangeThreshold(int orangeThreshold) {
        this.orangeThreshold = orangeThreshold;
    }

    public int getRedThreshold() {
        return redThreshold;
    }

    public void setRedThreshold(int redThreshold) {
        this.redThreshold = redThreshold;
    }
}
