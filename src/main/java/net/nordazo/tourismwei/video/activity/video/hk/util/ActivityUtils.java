/*
 * Lets the video screens call the shared ActivityUtils helpers from this package; it has no
 * instances.
 */
package net.nordazo.tourismwei.video.activity.video.hk.util;

/** The video screens' name for net.nordazo.tourismwei.utils.ActivityUtils. */
public class ActivityUtils extends net.nordazo.tourismwei.utils.ActivityUtils {

    private ActivityUtils() {
    }
}
