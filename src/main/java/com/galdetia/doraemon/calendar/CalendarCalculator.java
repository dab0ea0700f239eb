package com.galdetia.doraemon.calendar;

import java.util.Calendar;

/**
 * Gregorian month arithmetic for the month grid. Months are 1 to 12.
 */
public class CalendarCalculator {

    public boolean isLeapYear(int year) {
        // For example, 2000 is a leap year and 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Month 0 is taken as the December before January, so the grid of a January can show the
     * last days of the previous year.
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        // Only months 0 to 12 are known. Any other month, such as 13, has 0 days.
        switch (month) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeapYear ? 29 : 28;
            default:
                return 0;
        }
    }

    /**
     * The weekday of the month's first day, 0 for Sunday to 6 for Saturday, which is the number
     * of blank cells before it in a week that starts on Sunday.
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves the time and any leftover fields at zero, so only the date set
        // below counts.
        calendar.clear();
        // Calendar counts months from 0. A lenient month of -1 (month 0 here) reads as the
        // previous December.
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday, so Friday 1 May 2020 gives 5.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
