/*
 * Stateless date helpers that format, parse, shift and compare dates. Some methods use a
 * SimpleDateFormat passed by the caller, so its pattern and time zone apply. parseDate2String and
 * parseString2Date build a fresh format per call with the given pattern and the Chinese locale.
 */
package net.nordazo.tourismwei.video.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date text helpers of the statistics and replay screens. */
public class DateUtil {

    private DateUtil() {
    }

    public static String getFormattedDate(SimpleDateFormat format, Date date) {
        return format.format(date);
    }

    public static String getToday(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /** Today moved by offset days, e.g. -7 for a week ago. */
    public static String getSpecificDay(SimpleDateFormat format, int offset) {
        Calendar c = Calendar.getInstance();
        // add carries over month and year boundaries, so -7 on the 3rd of a month lands in the
        // previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format.format(c.getTime());
    }

    /** 1 if first is later than second, -1 if earlier, 0 if the same or either cannot be read. */
    public static int compareDate(SimpleDateFormat format, String first, String second) {
        try {
            // Only ParseException is turned into 0; any other exception from parse reaches the
            // caller.
            long a = format.parse(first).getTime();
            long b = format.parse(second).getTime();
            // Compares only what the format keeps, so a yyyy-MM-dd format treats two times on the
            // same day as equal.
            return a > b ? 1 : a < b ? -1 : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String parseDate2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** null if text does not match pattern. */
    public static Date parseString2Date(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Midnight at the start of date's day, in milliseconds. */
    public static long getSec(Date date) {
        // Uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
