package com.galdetia.doraemon.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Puts a booking into the device calendar through the calendar provider, and tells whether it is
 * there already. Dates come as "yyyy/MM/dd" and times as "HH:mm", in the device's time zone. The
 * calendar permissions must have been granted.
 */
public class CalendarHelper {
    private static final String DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * True when a calendar already holds an event with this title that runs exactly from start
     * to end and whose description begins with the given one.
     */
    public boolean hasEvent(Context context, String title, String description, String date, String startTime, String endTime) {
        // Events flagged DELETED but not yet removed by sync are left out.
        String selection = CalendarContract.Events.TITLE + " = ? AND "
                + CalendarContract.Events.DTSTART + " = ? AND "
                + CalendarContract.Events.DTEND + " = ? AND "
                + CalendarContract.Events.DESCRIPTION + " LIKE ? AND "
                + CalendarContract.Events.DELETED + " = 0";
        String[] selectionArgs = new String[]{
                title,
                String.valueOf(toMillis(date, startTime)),
                String.valueOf(toMillis(date, endTime)),
                description + "%"
        };
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, selection, selectionArgs, null);
        // The provider answers null when there is no calendar provider at all.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally, so the cursor is released even when getCount throws.
            cursor.close();
        }
    }

    /**
     * Adds the event to the first calendar the user can write to. The remark, when given, goes
     * into the description after the description text. Throws when there is no such calendar or
     * the provider does not take the event.
     */
    public void addEvent(Context context, String title, String description, String date, String startTime, String endTime, String remark) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId;
        // Takes the writable calendar with the lowest _ID: contributor access or higher.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars._ID + " ASC");
        if (cursor == null) {
            throw new IllegalStateException("No calendar provider");
        }
        try {
            if (!cursor.moveToFirst()) {
                throw new IllegalStateException("No writable calendar");
            }
            // Column 0 is _ID, the only column asked for.
            calendarId = cursor.getLong(0);
        } finally {
            cursor.close();
        }

        String text = description;
        // For example, "Hatha" with the remark "Bring a mat" gives "Hatha\nBring a mat". An empty
        // description gives just the remark.
        if (remark != null) {
            text = TextUtils.isEmpty(description) ? remark : description + "\n" + remark;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, text);
        values.put(CalendarContract.Events.DTSTART, toMillis(date, startTime));
        values.put(CalendarContract.Events.DTEND, toMillis(date, endTime));
        // The calendar provider rejects a timed event that has no EVENT_TIMEZONE.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            throw new IllegalStateException("The calendar did not take the event");
        }
    }

    private long toMillis(String date, String time) {
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
            // keeps the digits ASCII. The format is lenient, so "2024/02/30" rolls over to March
            // 1.
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(date + " " + time).getTime();
        } catch (ParseException e) {
            // The checked ParseException is wrapped, so bad input surfaces as an unchecked
            // exception.
            throw new IllegalArgumentException("Not a date and time: " + date + " " + time, e);
        }
    }
}
