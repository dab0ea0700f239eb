/*
 * Holds the gift list reply as plain data: a title and a list of gifts, each with its own id,
 * texts, end time and take button. Nothing is computed here. Each getter returns its stored field
 * as is, so a list passed to setGiftList is the same object read back later. Fields that were
 * never set stay null or false.
 */
package com.galdetia.doraemon.data.response.gift;

import java.util.List;

/**
 * Reply of GiftList: the gift box title and the member's gifts.
 */
public class GiftListResponse {
    private String title;
    /**
     * Stays null until set, so a loop over getGiftList needs a null check first.
     */
    private List<GiftListBean> giftList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftListBean> giftList) {
        this.giftList = giftList;
    }

    /**
     * One gift; {@code giftMemberId} is the id sent to GiftTake.
     */
    public static class GiftListBean {
        /**
         * Held as text; no parsing or format check happens here.
         */
        private String giftMemberId;
        private String title;
        private String description;
        private String endTime;
        /**
         * Null until set, so calling getButton().isIsEnabled() on a gift without a button throws
         * NullPointerException.
         */
        private ButtonBean button;

        public String getGiftMemberId() {
            return giftMemberId;
        }

        public void setGiftMemberId(String giftMemberId) {
            this.giftMemberId = giftMemberId;
        }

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

        public ButtonBean getButton() {
            return button;
        }

        public void setButton(ButtonBean button) {
            this.button = button;
        }

        /**
         * The take button of a gift.
         */
        public static class ButtonBean {
            private String title;
            /**
             * Defaults to false, so a button whose flag was never set reads as disabled.
             */
            private boolean isEnabled;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * The accessor pair is isIsEnabled and setIsEnabled, so JavaBeans naming derives the
             * property isEnabled; renaming either method changes that property name.
             */
            public boolean isIsEnabled() {
                return isEnabled;
            }

            public void setIsEnabled(boolean isEnabled) {
                this.isEnabled = isEnabled;
            }
        }
    }
}
