/*
 * An immutable time span whose ends are clipped to one day when it is built, so the ruler never
 * draws it past that day.
 */
package net.nordazo.tourismwei.video.base.timeruler.bean;

/**
 * A recorded span shown on the time ruler, cut to the day that starts at dayStartTimeMillis
 * (midnight, in milliseconds).
 */
public class TimeSlot {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final long startTimeMillis;
    private final long endTimeMillis;

    public TimeSlot(long dayStartTimeMillis, long startTimeMillis, long endTimeMillis) {
        // For example, a recording running from one hour before midnight to two hours after keeps
        // only the part from midnight to two hours after.
        this.startTimeMillis = Math.max(dayStartTimeMillis, startTimeMillis);
        this.endTimeMillis = Math.min(dayStartTimeMillis + DAY_MILLIS, endTimeMillis);
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }
}
