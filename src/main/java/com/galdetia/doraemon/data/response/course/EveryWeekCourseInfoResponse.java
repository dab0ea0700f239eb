/*
 * Models the detail reply for one scheduled class as a flat set of display fields plus three
 * nested types: pictures, the booking button, and the member's existing bookings, where each
 * booking may list partners as CourseMember objects. Accessors store and return values as given
 * with no checks or copies, so any list or nested object may be null and edits to a returned list
 * change the bean. The primitive points field reads 0 when absent, which cannot be told apart from
 * a real zero.
 */
package com.galdetia.doraemon.data.response.course;

import java.util.List;

/**
 * Reply of EveryWeekCourseInfo: the details of one scheduled class, its bookings and its booking button.
 */
public class EveryWeekCourseInfoResponse {
    private List<ImageBean> images;
    private String title;
    /**
     * subTitles, payTags and courseTags are lists of bare strings, so each element is display text
     * with no id attached.
     */
    private List<String> subTitles;
    private List<String> payTags;
    private List<String> courseTags;
    private String storeName;
    private String classroom;
    /**
     * freeSeatText is display text, unlike the int freeSeat of ChoosePayMethodResponse, so no seat
     * count can be read from it without parsing.
     */
    private String freeSeatText;
    private List<BookingListBean> bookingList;
    private String memo;
    private String teacherName;
    /**
     * scheduleDate and scheduleTime are separate strings, so turning them into a point in time
     * requires parsing both; this class does not do so.
     */
    private String scheduleDate;
    private String scheduleTime;
    private BookingButtonBean bookingButton;
    private String apiHost;
    private String phoneNumber;
    /**
     * courseId and courseNo are separate strings; nothing here derives one from the other, so both
     * must be taken from the reply.
     */
    private String courseId;
    private String courseNo;
    /**
     * priceText is ready-made display text while points is an int; the bean keeps no link between
     * them.
     */
    private String priceText;
    private int points;

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSubTitles() {
        return subTitles;
    }

    public void setSubTitles(List<String> subTitles) {
        this.subTitles = subTitles;
    }

    public List<String> getPayTags() {
        return payTags;
    }

    public void setPayTags(List<String> payTags) {
        this.payTags = payTags;
    }

    public List<String> getCourseTags() {
        return courseTags;
    }

    public void setCourseTags(List<String> courseTags) {
        this.courseTags = courseTags;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getFreeSeatText() {
        return freeSeatText;
    }

    public void setFreeSeatText(String freeSeatText) {
        this.freeSeatText = freeSeatText;
    }

    public List<BookingListBean> getBookingList() {
        return bookingList;
    }

    public void setBookingList(List<BookingListBean> bookingList) {
        this.bookingList = bookingList;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public BookingButtonBean getBookingButton() {
        return bookingButton;
    }

    public void setBookingButton(BookingButtonBean bookingButton) {
        this.bookingButton = bookingButton;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseNo() {
        return courseNo;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * A picture of the class.
     */
    public static class ImageBean {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * The booking button; {@code targetView} names what it opens (null for plain booking).
     */
    public static class BookingButtonBean {
        private String title;
        /**
         * Because the field name itself starts with is, its getter ends up as isIsEnabled and its
         * setter as setIsEnabled; keep both names in step if the field is renamed.
         */
        private boolean isEnabled;
        /**
         * targetView is a string key, so any branch on it compares text, and an unknown value
         * reaches callers unchanged.
         */
        private String targetView;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public String getTargetView() {
            return targetView;
        }

        public void setTargetView(String targetView) {
            this.targetView = targetView;
        }
    }

    /**
     * One booking the member holds for this class.
     */
    public static class BookingListBean {
        /**
         * left and right are paired display strings; the class gives them no meaning beyond their
         * position.
         */
        private String left;
        private String right;
        /**
         * bookingTime is kept as text, with no format fixed by this class.
         */
        private String bookingTime;
        private String bookingOrderId;
        private int pointType;
        /**
         * bookingCount and hasBookingWithPartner are stored independently; nothing here checks
         * that partnerList agrees with either, and partnerList may be null even when
         * hasBookingWithPartner is true.
         */
        private int bookingCount;
        private boolean hasBookingWithPartner;
        private List<CourseMember> partnerList;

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

        public String getBookingTime() {
            return bookingTime;
        }

        public void setBookingTime(String bookingTime) {
            this.bookingTime = bookingTime;
        }

        public String getBookingOrderId() {
            return bookingOrderId;
        }

        public void setBookingOrderId(String bookingOrderId) {
            this.bookingOrderId = bookingOrderId;
        }

        public int getPointType() {
            return pointType;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public int getBookingCount() {
            return bookingCount;
        }

        public void setBookingCount(int bookingCount) {
            this.bookingCount = bookingCount;
        }

        public boolean isHasBookingWithPartner() {
            return hasBookingWithPartner;
        }

        public void setHasBookingWithPartner(boolean hasBookingWithPartner) {
            this.hasBookingWithPartner = hasBookingWithPartner;
        }

        public List<CourseMember> getPartnerList() {
            return partnerList;
        }

        public void setPartnerList(List<CourseMember> partnerList) {
            this.partnerList = partnerList;
        }
    }
}
