package com.galdetia.doraemon.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese calendar texts for a Gregorian date: the lunar day (or month, on its first day), the
 * sexagenary name of a year, the solar term falling on a day and the code of a traditional
 * festival. The lunar date comes from android.icu.util.ChineseCalendar (API 24); the solar terms
 * from the sun's apparent longitude (low-precision formula of Meeus, "Astronomical Algorithms",
 * ch. 25), with days counted in China's time zone.
 * <p>
 * getLunarDate remembers the date it was given: festival is set from it, and getSolarTerm reads
 * its month and day.
 */
public class LunarCalendar {

    private static final String[] DAY_NAMES = {
            "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final String[] MONTH_NAMES = {
            "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "臘月"};
    private static final String LEAP_PREFIX = "閏";
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * Indexed by the sun's longitude / 15 degrees, starting at the spring equinox.
     */
    private static final String[] SOLAR_TERMS = {
            "春分", "清明", "穀雨", "立夏", "小滿", "芒種", "夏至", "小暑", "大暑", "立秋", "處暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "驚蟄"};
    /**
     * Lunar festivals as month * 100 + day: Spring Festival, Lantern, Dragon Boat, Qixi,
     * Mid-Autumn, Double Ninth, Laba.
     */
    private static final int[] FESTIVALS = {101, 115, 505, 707, 815, 909, 1208};
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

    /**
     * The festival code (lunar month * 100 + day) of the date last given to getLunarDate, or 0.
     */
    public int festival = 0;

    private int lastMonth = 1;
    private int lastDay = 1;

    /**
     * The lunar text of a Gregorian date (month 1 to 12; 0 and 13 reach into the neighbouring
     * years): the lunar day name, or on the first day of a lunar month that month's name unless
     * dayOnly is set. Never empty.
     */
    public String getLunarDate(int year, int month, int day, boolean dayOnly) {
        // Noon keeps the date the same whatever the device's time zone does to the day edges.
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day, 12, 0);
        // Read back after GregorianCalendar normalises the fields, so overflow rolls into the
        // neighbouring month or year. For example, (2024, 13, 1) is remembered as month 1, day 1.
        // getSolarTerm takes its own year, so the caller must pass the rolled year.
        lastMonth = gregorian.get(Calendar.MONTH) + 1;
        lastDay = gregorian.get(Calendar.DAY_OF_MONTH);

        ChineseCalendar chinese = new ChineseCalendar(gregorian.getTime());
        // MONTH is zero-based. A leap month has the same number as the month before it and is
        // marked only by IS_LEAP_MONTH.
        int lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;

        festival = 0;
        // Leap months hold no festivals. For example, day 5 of a leap fifth month leaves festival
        // at 0.
        if (!leapMonth) {
            for (int code : FESTIVALS) {
                if (code == lunarMonth * 100 + lunarDay) {
                    festival = code;
                }
            }
        }

        if (lunarDay == 1 && !dayOnly) {
            return (leapMonth ? LEAP_PREFIX : "") + MONTH_NAMES[lunarMonth - 1];
        }
        return DAY_NAMES[lunarDay - 1];
    }

    /**
     * The sexagenary name of a year, e.g. 2024 gives "甲辰年".
     */
    public String getLunarYear(int year) {
        // Example: 2024 - 4 = 2020, and floorMod 60 gives 40. Then 40 % 10 = 0 selects 甲 and 40 %
        // 12 = 4 selects 辰. floorMod keeps the index from 0 to 59 for years before 4 too.
        int index = Math.floorMod(year - 4, 60);
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12) + "年";
    }

    /**
     * The solar term that begins on the month and day last given to getLunarDate, in the given
     * year, or "" when none begins that day.
     */
    public String getSolarTerm(int year) {
        Calendar start = Calendar.getInstance(CHINA);
        // clear() drops the current time of day, so dayStart is midnight in China's zone.
        start.clear();
        start.set(year, lastMonth - 1, lastDay);
        long dayStart = start.getTimeInMillis();
        // A term begins on this day when the longitude crosses a multiple of 15 degrees between
        // this midnight and the next.
        int termAtStart = (int) Math.floor(sunLongitude(dayStart) / 15);
        int termAtEnd = (int) Math.floor(sunLongitude(dayStart + 24L * 60 * 60 * 1000) / 15);
        // Across the wrap from 360 to 0, the indexes 23 and 0 differ, so the spring equinox is
        // still found.
        return termAtStart == termAtEnd ? "" : SOLAR_TERMS[termAtEnd % 24];
    }

    /**
     * The sun's apparent ecliptic longitude in degrees, 0 up to 360, at the given instant.
     */
    private static double sunLongitude(long millis) {
        // The Unix epoch is Julian Day 2440587.5. t counts Julian centuries from J2000.0, which is
        // JD 2451545.0.
        double julianDay = millis / 86400000.0 + 2440587.5;
        double t = (julianDay - 2451545.0) / 36525;
        double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double meanAnomaly = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(meanAnomaly)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * meanAnomaly)
                + 0.000289 * Math.sin(3 * meanAnomaly);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        // The two last terms correct the true longitude for aberration and nutation, giving the
        // apparent longitude.
        double longitude = meanLongitude + center - 0.00569 - 0.00478 * Math.sin(omega);
        // Java's % keeps the sign of a negative longitude, so 360 is added before the second %.
        return ((longitude % 360) + 360) % 360;
    }
}
