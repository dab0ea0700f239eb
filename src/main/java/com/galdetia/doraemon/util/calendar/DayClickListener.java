package com.galdetia.doraemon.util.calendar;

import java.util.Calendar;

/**
 * Told which month the calendar pager shows after it has settled on one.
 */
public interface DayClickListener {
    /**
     * @param month    the first day of the month
     * @param key      the month's key
     * @param position the month's position in the pager
     */
    void onDayClick(Calendar month, String key, int position);
}
