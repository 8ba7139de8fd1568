/*
 * Both conversions go through clamp, so speed and frame rate always agree for the same value.
 */
package net.nordazo.tourismwei.video.utils;

/**
 * Turns the replay speed control's value (1 to 4) into the playback speed and the frame rate the
 * platform is asked for: value 1 is normal speed at 24 frames a second, value 2 twice as fast at
 * 48, and so on. Values out of range count as the nearest end.
 */
public class FramerateUtils {

    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 4;
    private static final int BASE_FRAMERATE = 24;

    private FramerateUtils() {
    }

    /**
     * The clamped value itself is the speed multiplier, widened to float.
     */
    public static float convertSpeed(int value) {
        return clamp(value);
    }

    public static int convertFramerate(int value) {
        // E.g. value 3 gives 72, and value 9 counts as 4, giving 96.
        return BASE_FRAMERATE * clamp(value);
    }

    private static int clamp(int value) {
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
    }
}
