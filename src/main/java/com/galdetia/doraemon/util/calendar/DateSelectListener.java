package com.galdetia.doraemon.util.calendar;

/**
 * Told when the user taps a day in the month calendar.
 */
public interface DateSelectListener {
    /**
     * @param month 1 for January to 12 for December
     * @param text  the day's cell text
     * @param key   the day's key, its date in DateUtils.DATE_FORMAT
     */
    void onDateSelected(int year, int month, int day, String text, String key);
}
