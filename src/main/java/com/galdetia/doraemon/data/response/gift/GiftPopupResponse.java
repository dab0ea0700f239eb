/*
 * Holds the popup reply: an on/off flag and the gifts to show, each with a title, description and
 * end time. getGiftList and getGifts both return the one stored field, so setGiftList changes what
 * both return.
 */
package com.galdetia.doraemon.data.response.gift;

import java.util.List;

/**
 * Reply of GiftPopup: whether to show the new-gift popup, and the gifts it lists.
 */
public class GiftPopupResponse {
    /**
     * False until set, so a reply that never sets it leaves the popup off.
     */
    private boolean giftPopupEnabled;
    private List<Gift> giftList;

    public boolean isGiftPopupEnabled() {
        return giftPopupEnabled;
    }

    public void setGiftPopupEnabled(boolean giftPopupEnabled) {
        this.giftPopupEnabled = giftPopupEnabled;
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    /**
     * The same list as {@link #getGiftList()}.
     */
    public List<Gift> getGifts() {
        return giftList;
    }

    /**
     * One gift in the popup.
     */
    public static class Gift {
        private String title;
        private String description;
        /**
         * Plain text; it is never parsed as a date here.
         */
        private String endTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
