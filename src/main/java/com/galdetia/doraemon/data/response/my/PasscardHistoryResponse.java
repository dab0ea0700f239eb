/*
 * Holds one titled group of detail lines, each with a time, a name, an amount and a remark, all
 * kept as text.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * One titled group of MyPasscardHistoryAdd/Sub, whose reply is a JSON array of these.
 */
public class PasscardHistoryResponse {
    private String title;
    private List<PasscardHistoryItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PasscardHistoryItem> getItems() {
        return items;
    }

    public void setItems(List<PasscardHistoryItem> items) {
        this.items = items;
    }

    /**
     * One detail line.
     */
    public static class PasscardHistoryItem {
        /**
         * Plain text; no time parsing happens here.
         */
        private String time;
        private String name;
        /**
         * The amount is a String, not a number, so sums or comparisons need parsing first. For
         * example, Integer.parseInt("12") gives 12, while "12 pts" throws NumberFormatException.
         */
        private String amount;
        /**
         * May be null; no default is set.
         */
        private String remark;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
