/*
 * Holds one date and the tickets voided on it. Each ticket has a title, subtitle, tag, ticket URL
 * and a list of text lines. Nothing is parsed or checked, and getters return the stored
 * references.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * One date of MyWalletInvalid, whose reply is a JSON array of these: the tickets voided on that date.
 */
public class MyWalletInvalidResponse {
    /**
     * Plain text, not parsed as a date here.
     */
    private String date;
    private List<DataListBean> dataList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One voided ticket.
     */
    public static class DataListBean {
        private String title;
        private String subtitle;
        private String tag;
        /**
         * Raw string; no URL check happens here, and it may be null.
         */
        private String ecTicketUrl;
        /**
         * Any number of lines, each kept as given; null until set, so a loop needs a null check.
         */
        private List<String> lines;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getEcTicketUrl() {
            return ecTicketUrl;
        }

        public void setEcTicketUrl(String ecTicketUrl) {
            this.ecTicketUrl = ecTicketUrl;
        }

        public List<String> getLines() {
            return lines;
        }

        public void setLines(List<String> lines) {
            this.lines = lines;
        }
    }
}
