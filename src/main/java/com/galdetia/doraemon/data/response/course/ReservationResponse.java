package com.galdetia.doraemon.data.response.course;

/**
 * Reply of ReservationCourse and forceReservationCourse: a message and the new booking's id.
 */
public class ReservationResponse {
    private String message;
    /**
     * Either field may be null on its own; a message does not imply a bookingId.
     */
    private String bookingId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }
}
