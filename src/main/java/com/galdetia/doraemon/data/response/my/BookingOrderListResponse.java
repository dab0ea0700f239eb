/*
 * Holds the booking list reply in two parts: a flat list of booked days and a list of per-day
 * groups, each a date with its bookings. Each booking carries two ids, two display flags, a tag
 * and its colour, a picture, a start time and a title. It also has rows of left and right text, a
 * conflict text and an rRule string. No field is derived or checked here. Getters return the
 * stored references, so both top lists and every nested list are shared with whoever set them.
 */
package com.galdetia.doraemon.data.response.my;

import java.util.List;

/**
 * Reply of BookingOrderListWithoutDateMap, cached under bookingOrderList: the days with bookings and
 * each day's bookings. Dates are yyyy-MM-dd.
 */
public class BookingOrderListResponse {
    /**
     * Kept apart from dataByList; this class does not check that each day here has a group there,
     * or the reverse.
     */
    private List<String> bookedDays;
    private List<DataByListBean> dataByList;

    public List<String> getBookedDays() {
        return bookedDays;
    }

    public void setBookedDays(List<String> bookedDays) {
        this.bookedDays = bookedDays;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    public void setDataByList(List<DataByListBean> dataByList) {
        this.dataByList = dataByList;
    }

    /**
     * The bookings of one day.
     */
    public static class DataByListBean {
        /**
         * Every part of yyyy-MM-dd is fixed width and zero padded, so plain string comparison
         * orders two such dates the same way as the calendar.
         */
        private String date;
        private List<BookingListBean> bookingList;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<BookingListBean> getBookingList() {
            return bookingList;
        }

        public void setBookingList(List<BookingListBean> bookingList) {
            this.bookingList = bookingList;
        }

        /**
         * One booking. {@code tagColor} is a colour string such as #RRGGBB; newline rows are teacher|duration,
         * classroom|pay method and course type|store.
         */
        public static class BookingListBean {
            /**
             * Both ids are text and are not parsed or checked here.
             */
            private String bookingOrderId;
            private String scheduleId;
            /**
             * Both flags default to false when never set.
             */
            private boolean showCalendar;
            private boolean showTag;
            private String tag;
            /**
             * Held as the raw string; turning it into a colour happens wherever it is used, not
             * here.
             */
            private String tagColor;
            /**
             * Null until set, so code reading getPhoto().getUrl() must allow for a missing
             * picture.
             */
            private PhotoBean photo;
            private String startTime;
            private String title;
            /**
             * Each NewlineBean is one row. Nothing here limits the list to three rows or fixes
             * their order.
             */
            private List<NewlineBean> newlines;
            /**
             * Kept as given; it may be null because no default is set.
             */
            private String bookingConflict;
            /**
             * The field is rRule but the accessors are getRRule and setRRule. JavaBeans naming
             * leaves a name whose first two letters are capitals as is, so the derived property is
             * RRule, not rRule.
             */
            private String rRule;

            public String getBookingOrderId() {
                return bookingOrderId;
            }

            public void setBookingOrderId(String bookingOrderId) {
                this.bookingOrderId = bookingOrderId;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public boolean isShowCalendar() {
                return showCalendar;
            }

            public void setShowCalendar(boolean showCalendar) {
                this.showCalendar = showCalendar;
            }

            public boolean isShowTag() {
                return showTag;
            }

            public void setShowTag(boolean showTag) {
                this.showTag = showTag;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getTagColor() {
                return tagColor;
            }

            public void setTagColor(String tagColor) {
                this.tagColor = tagColor;
            }

            public PhotoBean getPhoto() {
                return photo;
            }

            public void setPhoto(PhotoBean photo) {
                this.photo = photo;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<NewlineBean> getNewlines() {
                return newlines;
            }

            public void setNewlines(List<NewlineBean> newlines) {
                this.newlines = newlines;
            }

            public String getBookingConflict() {
                return bookingConflict;
            }

            public void setBookingConflict(String bookingConflict) {
                this.bookingConflict = bookingConflict;
            }

            public String getRRule() {
                return rRule;
            }

            public void setRRule(String rRule) {
                this.rRule = rRule;
            }

            /**
             * The class picture.
             */
            public static class PhotoBean {
                /**
                 * Null until set; the URL form is not checked here.
                 */
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * A row of two texts.
             */
            public static class NewlineBean {
                /**
                 * Left and right are set independently, and either may be null.
                 */
                private String left;
                private String right;

                public String getLeft() {
                    return left;
                }

                public void setLeft(String left) {
                    this.left = left;
                }

                public String getRight() {
                    return right;
                }

                public void setRight(String right) {
                    this.right = right;
                }
            }
        }
    }
}
