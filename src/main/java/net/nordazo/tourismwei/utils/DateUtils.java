/*
 * Turns "yyyy-M-d" day text into weekdays and day gaps through one strict parser, and formats
 * millisecond times as day or clock text in the device's time zone.
 */
package net.nordazo.tourismwei.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Day arithmetic and formatting for the booking calendar and the replay clock. */
public class DateUtils {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    protected DateUtils() {
    }

    private static Date parseDay(String day) {
        try {
            // A new formatter on each call, as SimpleDateFormat holds mutable state; non-lenient,
            // so "2024-2-30" fails instead of rolling into March, while "2024-03-05" still parses.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
            f.setLenient(false);
            return f.parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The weekday of a "yyyy-M-d" day, e.g. "2024-3-5" gives "周二"; "" if it is not a date. */
    public static String getWeek(String day) {
        Date date = parseDay(day);
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes WEEK starting at 周日.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Days from start to stop ("yyyy-M-d"), negative if stop is earlier; 0 if either is not a date. */
    public static int getGapCount(String start, String stop) {
        Date from = parseDay(start);
        Date to = parseDay(stop);
        // Text that is not a date gives 0, the same as equal days; e.g. "2024-3-1" to "2024-3-5"
        // gives 4, and the reverse gives -4.
        if (from == null || to == null) {
            return 0;
        }
        // Local midnights can be 23 or 25 hours apart across a clock change, so round.
        return (int) Math.round((to.getTime() - from.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** The day of a time in milliseconds, as "yyyy-MM-dd". */
    public static String getDateByCurrentTiem(long millis) {
        // The day follows the device's time zone, so the same millis can give different days on
        // different devices.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** The clock time of a time in milliseconds, as "HH:mm:ss". */
    public static String getTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
