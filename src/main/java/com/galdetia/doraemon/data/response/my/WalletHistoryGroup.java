/*
 * Holds one headed group of wallet lines, each with a name, a time and a count, all stored as text
 * and returned unchanged.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * One group of MyWalletHistoryAdd/Sub, whose reply is a JSON array of these.
 */
public class WalletHistoryGroup {
    private String header;
    private List<Item> items;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One detail line.
     */
    public static class Item {
        private String name;
        /**
         * Kept as text and not parsed here.
         */
        private String time;
        /**
         * The count is text, not an int, so it keeps whatever sign or format the reply uses; parse
         * it before doing arithmetic.
         */
        private String count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
