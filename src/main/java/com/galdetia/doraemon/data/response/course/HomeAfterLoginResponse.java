/*
 * Holds the post-login home reply: scalar member fields, a one-field nested avatar holder, and a
 * list of HomeSlideItem slides, each naming a booking by id with its display text. Accessors store
 * and return values unchanged, so the list and memberInfo may be null.
 */
package com.galdetia.doraemon.data.response.course;

import java.util.List;

/**
 * Reply of HomeAfterLogin: the member's e-mail, avatar, points and the recent-booking slides on the home
 * page.
 */
public class HomeAfterLoginResponse {
    /**
     * trackingAllowed is a boxed Boolean, so it can be null when unset, and isTrackingAllowed
     * returns that null; using the result directly in a condition unboxes it and throws
     * NullPointerException, so check for null first.
     */
    private Boolean trackingAllowed;
    private String email;
    private MemberInfoBean memberInfo;
    /**
     * points is a primitive int, so a missing value reads as 0.
     */
    private int points;
    private List<HomeSlideItem> slides;

    public Boolean isTrackingAllowed() {
        return trackingAllowed;
    }

    public void setTrackingAllowed(Boolean trackingAllowed) {
        this.trackingAllowed = trackingAllowed;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<HomeSlideItem> getSlides() {
        return slides;
    }

    public void setSlides(List<HomeSlideItem> slides) {
        this.slides = slides;
    }

    /**
     * The member's avatar.
     */
    public static class MemberInfoBean {
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * One recent booking shown as a slide.
     */
    public static class HomeSlideItem {
        private String bookingId;
        private String title;
        /**
         * status is free text, not a code, so comparing it to fixed values means string matching.
         */
        private String status;
        private String description;

        public String getBookingId() {
            return bookingId;
        }

        public void setBookingId(String bookingId) {
            this.bookingId = bookingId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
