/*
 * Callback contract of TimeRulerView. Every drag step calls onDragBar and then onBarMoving, with
 * an exceed call first when the step was clamped; onBarMoveFinish follows when the finger lifts.
 */
package net.nordazo.tourismwei.video.base.timeruler.bean;

/** What the time ruler reports while its time is dragged or its scale pinched. */
public interface OnBarMoveListener {

    /** A drag step; isLeftDrag is true when the finger moves left, i.e. towards later times. */
    void onDragBar(boolean isLeftDrag, long currentTimeMillis);

    /** The drag went past the end of the day; the time stays at the day's last moment. */
    void onMoveExceedEndTime();

    /** The drag went past the start of the day; the time stays at midnight. */
    void onMoveExceedStartTime();

    /**
     * Called right after onDragBar on every drag step, with the same already-clamped time.
     */
    void onBarMoving(long currentTime);

    /** The finger is lifted after a drag; currentTime is the time now under the cursor. */
    void onBarMoveFinish(long currentTime);

    /** The pinch reached the finest scale. */
    void onMaxScale();

    /** The pinch reached the coarsest scale (the whole day across the view). */
    void onMinScale();
}
