package com.galdetia.doraemon.course.cancel;

import com.galdetia.doraemon.data.response.course.CourseMember;

import java.util.ArrayList;
import java.util.List;

/**
 * A booking the group cancel dialog offers to cancel: its course type, the point type it was paid
 * with (read back as the course flag: 0, an online payment, is cancelled by calling the store),
 * the seats booked (how many may be cancelled) and the partners booked with it.
 */
public class AppointmentRequest {
    /**
     * Fixed at construction; every other field stays null, 0 or false until its setter is called.
     */
    private final String bookingId;
    private String courseType;
    private String pointType;
    private String title;
    private String scheduleDate;
    private String scheduleTime;
    private String phone;
    private int groupType;
    private int bookingCount;
    private boolean hasBookingWithPartner;
    /**
     * Starts empty, so getMembers returns a list unless setPartnerList is given null.
     */
    private List<CourseMember> partnerList = new ArrayList<>();

    public AppointmentRequest(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Returns the point type set by setPointType; there is no separate course flag field.
     */
    public String getCourseFlag() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Both getMemberCount and getMaxCount return the seats booked, since every booked seat may be
     * cancelled.
     */
    public int getMemberCount() {
        return bookingCount;
    }

    public int getMaxCount() {
        return bookingCount;
    }

    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }

    /**
     * True when the booking was made together with partners.
     */
    public boolean isMultiple() {
        return hasBookingWithPartner;
    }

    public void setHasBookingWithPartner(boolean hasBookingWithPartner) {
        this.hasBookingWithPartner = hasBookingWithPartner;
    }

    public List<CourseMember> getMembers() {
        return partnerList;
    }

    public void setPartnerList(List<CourseMember> partnerList) {
        this.partnerList = partnerList;
    }
}
