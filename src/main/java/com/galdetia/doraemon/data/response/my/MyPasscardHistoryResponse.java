/*
 * Holds a history reply as a success flag and two lists of PasscardHistoryGroup, one for added
 * records and one for used ones, stored and returned unchanged.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * Reply of MyPasscardHistory and MyWalletHistory: the groups of added and used records.
 */
public class MyPasscardHistoryResponse {
    /**
     * False until set, so a reply that never sets it reads as not successful.
     */
    private boolean success;
    private List<PasscardHistoryGroup> increaseGroups;
    private List<PasscardHistoryGroup> decreaseGroups;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<PasscardHistoryGroup> getIncreaseGroups() {
        return increaseGroups;
    }

    public void setIncreaseGroups(List<PasscardHistoryGroup> increaseGroups) {
        this.increaseGroups = increaseGroups;
    }

    public List<PasscardHistoryGroup> getDecreaseGroups() {
        return decreaseGroups;
    }

    public void setDecreaseGroups(List<PasscardHistoryGroup> decreaseGroups) {
        this.decreaseGroups = decreaseGroups;
    }
}
