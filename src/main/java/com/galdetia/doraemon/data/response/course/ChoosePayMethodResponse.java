/*
 * Models the pay-method reply as a small tree: the top level holds seat limits, pay tags and an
 * outer list in which each entry pairs one bookingCount with two lists of pay options, regular and
 * custom. Both option lists share the PointListBean type. All accessors store and return
 * references as given, with no copying or checks, so lists may be null and changes to a returned
 * list show in the bean.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import java.util.List;

/**
 * Reply of ChoosePayMethod: the ways to pay for each seat count, the seat limits and the pay tags.
 */
public class ChoosePayMethodResponse {
    private List<BookingCountToPointListBean> bookingCountToPointList;
    /**
     * maxBookingCount and freeSeat are primitive ints, so a reply that leaves them out yields 0,
     * which reads the same as a real limit of zero seats.
     */
    private int maxBookingCount;
    private int freeSeat;
    private List<PayTagItem> payTags;

    public List<BookingCountToPointListBean> getBookingCountToPointList() {
        return bookingCountToPointList;
    }

    public void setBookingCountToPointList(List<BookingCountToPointListBean> bookingCountToPointList) {
        this.bookingCountToPointList = bookingCountToPointList;
    }

    public int getMaxBookingCount() {
        return maxBookingCount;
    }

    public void setMaxBookingCount(int maxBookingCount) {
        this.maxBookingCount = maxBookingCount;
    }

    public int getFreeSeat() {
        return freeSeat;
    }

    public void setFreeSeat(int freeSeat) {
        this.freeSeat = freeSeat;
    }

    public List<PayTagItem> getPayTags() {
        return payTags;
    }

    public void setPayTags(List<PayTagItem> payTags) {
        this.payTags = payTags;
    }

    /**
     * The regular and custom ways to pay for one seat count.
     */
    public static class BookingCountToPointListBean {
        private int bookingCount;
        /**
         * pointList and customPointList have the same element type, so which kind an option is can
         * be told only by the list that holds it, not by the option itself.
         */
        private List<PointListBean> pointList;
        private List<PointListBean> customPointList;

        public int getBookingCount() {
            return bookingCount;
        }

        public void setBookingCount(int bookingCount) {
            this.bookingCount = bookingCount;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public void setPointList(List<PointListBean> pointList) {
            this.pointList = pointList;
        }

        public List<PointListBean> getCustomPointList() {
            return customPointList;
        }

        public void setCustomPointList(List<PointListBean> customPointList) {
            this.customPointList = customPointList;
        }

        /**
         * One way to pay; point type 0 is the ACH (Redsun) payment, and {@code alertDialog} may be null.
         */
        public static class PointListBean {
            private String custPointId;
            private int pointType;
            private String pointName;
            /**
             * pointCost is a String rather than a number, so any arithmetic on it needs parsing
             * first; the bean keeps the text exactly as given.
             */
            private String pointCost;
            private String description;
            private String descriptionAll;
            /**
             * alertDialog reuses the shared error reply type, so a dialog of the same shape as an
             * error can be attached to a single pay option.
             */
            private ErrorResponse alertDialog;

            public String getCustPointId() {
                return custPointId;
            }

            public void setCustPointId(String custPointId) {
                this.custPointId = custPointId;
            }

            public int getPointType() {
                return pointType;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }

            public String getPointName() {
                return pointName;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public String getPointCost() {
                return pointCost;
            }

            public void setPointCost(String pointCost) {
                this.pointCost = pointCost;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public void setDescriptionAll(String descriptionAll) {
                this.descriptionAll = descriptionAll;
            }

            public ErrorResponse getAlertDialog() {
                return alertDialog;
            }

            public void setAlertDialog(ErrorResponse alertDialog) {
                this.alertDialog = alertDialog;
            }
        }
    }

    /**
     * A pay tag the member can pick.
     */
    public static class PayTagItem {
        /**
         * Unlike EveryWeekCourseInfoResponse, whose payTags are bare strings, each tag here
         * carries an id alongside its display name.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
