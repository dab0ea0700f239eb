package com.galdetia.doraemon.util.calendar;

import com.galdetia.doraemon.calendar.DateUtils;

import java.util.Calendar;

/**
 * One day cell of a month grid. Its key is its date in DateUtils.DATE_FORMAT, the same text the
 * calendar screens use for selected, disabled and available dates.
 */
public class CalendarDay {
    private final int year;
    private final int month;
    private final int day;
    private final String key;

    /**
     * The fields are copied now, so the caller may keep moving the same Calendar, as buildDays
     * does.
     */
    CalendarDay(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; stored 1-based.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The key is formatted in the device's default time zone.
        key = DateUtils.format(calendar.getTime(), DateUtils.DATE_FORMAT);
    }

    public int getYear() {
        return year;
    }

    /**
     * 1 for January to 12 for December.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The text shown in the cell: the day of the month.
     */
    public String getText() {
        return String.valueOf(day);
    }

    public String getKey() {
        return key;
    }

    /**
     * The date in DateUtils.DATE_FORMAT; the same text as the key.
     */
    public String getDate() {
        return key;
    }
}
