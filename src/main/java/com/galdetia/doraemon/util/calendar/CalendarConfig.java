package com.galdetia.doraemon.util.calendar;

import com.galdetia.doraemon.calendar.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The months a calendar pager shows, from a first to a last month (both included). For each month
 * it keeps the first day as a Calendar, a key formatted with the given format, and the month's
 * day cells under that key: a Sunday-first grid, so the list starts with one null for each
 * weekday before the 1st. The current position is the month on screen; the target position is
 * the month holding today, or the nearest end of the range when today is outside it.
 */
public class CalendarConfig {
    private final List<Calendar> calendars = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private final Map<String, ArrayList<CalendarDay>> dayMap = new HashMap<>();
    private int currentPosition;
    private int targetPosition;

    /**
     * Months are 0-based, as Calendar.MONTH gives them.
     */
    public CalendarConfig(int minYear, int minMonth, int maxYear, int maxMonth, SimpleDateFormat keyPattern) {
        Calendar month = Calendar.getInstance();
        // clear() zeroes the time fields, so every month starts at midnight on the 1st and after()
        // compares whole months.
        month.clear();
        month.set(minYear, minMonth, 1);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.clear();
        lastMonth.set(maxYear, maxMonth, 1);
        Calendar today = Calendar.getInstance();

        // Both ends are included. When the first month is after the last, the lists stay empty and
        // the target position stays 0.
        while (!month.after(lastMonth)) {
            // Cloned because month is moved on by add below.
            Calendar first = (Calendar) month.clone();
            // Each month needs its own key. A pattern that gives two months the same text makes
            // the later month overwrite the earlier one's days.
            String key = DateUtils.formatDate(first.getTime(), keyPattern);
            calendars.add(first);
            keys.add(key);
            dayMap.put(key, buildDays(first));
            if (first.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && first.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                targetPosition = keys.size() - 1;
            }
            month.add(Calendar.MONTH, 1);
        }
        // month is now one past the last month, so today at or after it means today lies beyond
        // the range. A today before the range keeps position 0.
        if (!today.before(month)) {
            targetPosition = keys.size() - 1;
        }
    }

    private static ArrayList<CalendarDay> buildDays(Calendar first) {
        ArrayList<CalendarDay> days = new ArrayList<>();
        // SUNDAY is 1, so a month whose 1st is a Wednesday (4) gets 3 leading nulls.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            days.add(null);
        }
        Calendar day = (Calendar) first.clone();
        // From 28 to 31, and 29 in a leap February.
        int count = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            days.add(new CalendarDay(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public List<String> getKeys() {
        return keys;
    }

    public Map<String, ArrayList<CalendarDay>> getDayMap() {
        return dayMap;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getTargetPosition() {
        return targetPosition;
    }
}
