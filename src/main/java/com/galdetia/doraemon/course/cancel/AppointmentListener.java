package com.galdetia.doraemon.course.cancel;

/**
 * Told how a cancel dialog ended: the booking was cancelled, or the cancel failed.
 */
public interface AppointmentListener {
    /**
     * CourseCancelFragment closes the booking's record here; its onCancelFailed does nothing.
     */
    void onCancelSucceeded();

    void onCancelFailed();
}
