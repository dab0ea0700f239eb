package com.galdetia.doraemon.course.cancel;

import java.io.Serializable;

/**
 * A booking the single cancel dialog offers to cancel: a course booking is cancelled in the app
 * with its title and text; any other booking is cancelled by calling the store's phone.
 */
public class SingleBookingInfo implements Serializable {
    private final String bookingId;
    private final String title;
    private final String content;
    private final String phone;
    private final boolean courseBooking;

    public SingleBookingInfo(String bookingId, String title, String content, String phone, boolean courseBooking) {
        this.bookingId = bookingId;
        this.title = title;
        this.content = content;
        this.phone = phone;
        this.courseBooking = courseBooking;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isCourseBooking() {
        return courseBooking;
    }
}
