package com.galdetia.doraemon.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns shared by the screens, and formatting and parsing with them. Patterns that
 * exchange dates with the server or serve as keys are fixed to Locale.US digits; patterns only
 * shown to the member follow the device locale. The formats are used on the main thread only.
 */
public class DateUtils {

    // Server dates and day keys: activatedDates, dataByList.date, booking and expiry dates.
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Each name is its own instance, so formatting with one leaves the others untouched. All of
     * them are lenient, so "2020-13-01" parses as January 2021.
     */
    public static final SimpleDateFormat DAY_KEY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat DATE_PATTERN = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat inputPattern = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat INPUT_PATTERN = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat PATTERN_SOURCE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // A day key joined with a search time, e.g. "2020-05-01 09:00".
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    // Month keys of the calendars.
    public static final SimpleDateFormat keyPattern = new SimpleDateFormat("yyyy-MM", Locale.US);
    /**
     * A "yyyy-MM" parse gives the first day of the month at midnight.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);

    // Shown to the member.
    public static final SimpleDateFormat titlePattern = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
    /**
     * The device locale is read once, when the class loads, and a later change of language does
     * not apply.
     */
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    /**
     * The trailing space is part of the pattern and appears in the output.
     */
    public static final SimpleDateFormat DATE_TITLE_FORMAT = new SimpleDateFormat("yyyy/MM/dd ", Locale.getDefault());
    /**
     * "dd" always gives two digits, while the "d" patterns below drop the leading zero.
     */
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    // Expiry dates on the cards: the full date, and the month and day shown as "3.7".
    public static final SimpleDateFormat CONTENT_PATTERN = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final SimpleDateFormat contentPattern = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final SimpleDateFormat PATTERN_DATE = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final SimpleDateFormat MONTH_PATTERN = new SimpleDateFormat("M", Locale.getDefault());
    public static final SimpleDateFormat suffixFirstPattern = new SimpleDateFormat("M", Locale.getDefault());
    public static final SimpleDateFormat PATTERN_MONTH = new SimpleDateFormat("M", Locale.getDefault());
    public static final SimpleDateFormat DAY_PATTERN = new SimpleDateFormat("d", Locale.getDefault());
    public static final SimpleDateFormat suffixSecondPattern = new SimpleDateFormat("d", Locale.getDefault());
    public static final SimpleDateFormat PATTERN_DAY = new SimpleDateFormat("d", Locale.getDefault());

    /**
     * SimpleDateFormat keeps internal state, so these calls belong on one thread, and all times
     * use the device time zone.
     */
    public static String format(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format(date, format);
    }

    /**
     * For example, 0 millis gives "1970-01-01" in UTC but may give a different day in other time
     * zones.
     */
    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format(new Date(millis), format);
    }

    /**
     * formatNow, formatToday and getToday give the same result.
     */
    public static String formatNow(SimpleDateFormat format) {
        return format(new Date(), format);
    }

    public static String formatToday(SimpleDateFormat format) {
        return format(new Date(), format);
    }

    public static String getToday(SimpleDateFormat format) {
        return format(new Date(), format);
    }

    /**
     * Returns null when the text does not fit the format.
     */
    public static Date parse(String text, SimpleDateFormat format) {
        // A date followed by extra text still parses, because parse reads only from the start.
        try {
            return format.parse(text);
        } catch (ParseException e) {
            Logger.error("DateUtils", "cannot parse \"" + text + "\" as " + format.toPattern());
            return null;
        }
    }

    public static Date parseDate(String text, SimpleDateFormat format) {
        return parse(text, format);
    }

    public static long toMillis(String text, SimpleDateFormat format) {
        // The text must fit the format, because parse gives null otherwise.
        return parse(text, format).getTime();
    }

    /**
     * True when first is strictly later than second, both read with the format.
     */
    public static boolean isAfter(String first, String second, SimpleDateFormat format) {
        // Equal dates give false. Both texts must fit the format.
        return parse(first, format).after(parse(second, format));
    }

    /**
     * True when first is strictly earlier than second, both read with the format.
     */
    public static boolean isBefore(String first, String second, SimpleDateFormat format) {
        // Equal dates give false. Both texts must fit the format.
        return parse(first, format).before(parse(second, format));
    }
}
