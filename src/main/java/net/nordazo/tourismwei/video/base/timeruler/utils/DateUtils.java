/*
 * Adds only a private constructor, so this name cannot be instantiated.
 */
package net.nordazo.tourismwei.video.base.timeruler.utils;

/** The time ruler's name for net.nordazo.tourismwei.utils.DateUtils. */
public class DateUtils extends net.nordazo.tourismwei.utils.DateUtils {

    private DateUtils() {
    }
}
