/*
 * Holds one titled group of history records, each with an id, a date and four texts: name,
 * content, extra and footer. The group holds its item list by reference and does no checks. Record
 * fields are stored and returned unchanged.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * A titled group of records; {@code id} and {@code date} of a record pick its details.
 */
public class PasscardHistoryGroup {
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
     * One record of a group.
     */
    public static class PasscardHistoryItem {
        /**
         * id and date are both text and this class links them to nothing, so the code that fetches
         * details has to pass both exactly as stored.
         */
        private String id;
        private String date;
        private String name;
        private String content;
        /**
         * extra and footer are free text with no fixed meaning here; either may be null.
         */
        private String extra;
        private String footer;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }
    }
}
