/*
 * Draws a one-day time ruler centred on currentTimeMillis and turns touch into time changes.
 * onTouchEvent feeds the scale detector, whose zoom changes span, and passes single-finger moves
 * to drag, which shifts currentTimeMillis within the day fixed at finger-down. Both call
 * invalidate and report to the OnBarMoveListener. onDraw recomputes everything from span, width
 * and currentTimeMillis on each pass, so the setters only store a value and request a redraw.
 */
package net.nordazo.tourismwei.video.base.timeruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.nordazo.tourismwei.video.base.timeruler.bean.OnBarMoveListener;
import net.nordazo.tourismwei.video.base.timeruler.bean.TimeSlot;
import net.nordazo.tourismwei.video.utils.DateUtil;

/**
 * A horizontal time ruler of one day: hour (and finer) ticks, the recorded time slots as a band,
 * and a fixed red cursor in the middle marking the current time. Dragging moves the day under the
 * cursor (kept within the day), pinching changes the span shown, from ten minutes to the whole day.
 */
public class TimeRulerView extends View {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MIN_SPAN = 10 * MINUTE;
    private static final long MAX_SPAN = DAY;
    /**
     * Candidate tick spacings, ascending. onDraw takes the first that is at least 10dp apart, and
     * nextStep walks up this list to find the label spacing.
     */
    private static final long[] STEPS = {MINUTE, 5 * MINUTE, 10 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 4 * HOUR};

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slotPaint = new Paint();
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final float density;

    /**
     * The time under the centre cursor; it starts at the clock time when the view is built.
     */
    private long currentTimeMillis = System.currentTimeMillis();
    /** Milliseconds shown across the view's width. */
    private long span = 2 * HOUR;
    /**
     * While false, onTouchEvent declines every event.
     */
    private boolean canMove = true;
    private List<TimeSlot> timeSlots = new ArrayList<>();
    private OnBarMoveListener onBarMoveListener;

    private float lastX;
    private boolean dragging;
    private boolean scaling;
    /**
     * Day start used as drag's clamp; it is computed at finger-down and kept until the next
     * finger-down.
     */
    private long dayStart;

    public TimeRulerView(Context context) {
        this(context, null);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        slotPaint.setColor(Color.parseColor("#8033b5e5"));
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        this.onBarMoveListener = listener;
    }

    public void setVedioTimeSlot(List<TimeSlot> slots) {
        // Copies the list, so later changes to the caller's list don't reach drawing; null becomes
        // an empty list. postInvalidate allows calls from any thread.
        timeSlots = slots == null ? new ArrayList<TimeSlot>() : new ArrayList<>(slots);
        postInvalidate();
    }

    public void setCurrentTimeMillis(long millis) {
        currentTimeMillis = millis;
        postInvalidate();
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    /** Dragging and pinching are ignored until openMove. */
    public void closeMove() {
        canMove = false;
        dragging = false;
        scaling = false;
    }

    public void openMove() {
        canMove = true;
    }

    private void zoom(float factor) {
        // A non-positive factor would turn span negative or infinite, so it is ignored.
        if (factor <= 0) {
            return;
        }
        long old = span;
        // A factor above 1 (fingers spreading) shrinks the span: 2h with factor 2 becomes 1h. The
        // result is clamped to between ten minutes and one day.
        span = Math.max(MIN_SPAN, Math.min(MAX_SPAN, (long) (span / factor)));
        if (span != old) {
            invalidate();
        }
        // Only the step that reaches a bound reports it; further pinching at the bound changes
        // nothing and reports nothing.
        if (onBarMoveListener != null && span == MIN_SPAN && old != MIN_SPAN) {
            onBarMoveListener.onMaxScale();
        } else if (onBarMoveListener != null && span == MAX_SPAN && old != MAX_SPAN) {
            onBarMoveListener.onMinScale();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered here.
        if (!canMove) {
            return false;
        }
        // Every event goes to the detector first, so pinches are seen while the switch below
        // handles single-finger moves.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragging = false;
                scaling = false;
                // Fixed for the whole gesture, so a long drag stays inside the day the touch
                // started in.
                dayStart = DateUtil.getSec(new Date(currentTimeMillis));
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once a second finger lands, moves no longer drag until the next finger-down,
                // even after that finger lifts.
                scaling = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The width check protects drag's division by getWidth; lastX follows the finger
                // even when no drag happens.
                if (!scaling && getWidth() > 0) {
                    drag(event.getX() - lastX);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap without movement ends with no finish call, and a cancelled gesture never
                // gets one.
                if (dragging && onBarMoveListener != null) {
                    onBarMoveListener.onBarMoveFinish(currentTimeMillis);
                }
                dragging = false;
                scaling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                scaling = false;
                return true;
            default:
                return true;
        }
    }

    /** Moves the time by a finger step of dx pixels: a step to the left shows later times. */
    private void drag(float dx) {
        if (dx == 0) {
            return;
        }
        dragging = true;
        // Each pixel is worth span/width ms. At 1000px wide showing 2h, a 100px move left (dx
        // -100) adds 720000ms, i.e. 12 minutes.
        long time = currentTimeMillis - (long) (dx * span / getWidth());
        boolean beforeStart = time < dayStart;
        // The last valid moment is one millisecond before the next day's start.
        boolean afterEnd = time > dayStart + DAY - 1;
        currentTimeMillis = beforeStart ? dayStart : afterEnd ? dayStart + DAY - 1 : time;
        invalidate();
        if (onBarMoveListener == null) {
            return;
        }
        // The exceed callbacks fire on every clamped step, not only on the first.
        if (beforeStart) {
            onBarMoveListener.onMoveExceedStartTime();
        } else if (afterEnd) {
            onBarMoveListener.onMoveExceedEndTime();
        }
        // dx < 0 means a leftward move; both calls receive the clamped time.
        onBarMoveListener.onDragBar(dx < 0, currentTimeMillis);
        onBarMoveListener.onBarMoving(currentTimeMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float msPerPx = (float) span / w;
        // left is the time at x = 0, half a span before the cursor; right is the time at the right
        // edge.
        long left = currentTimeMillis - (long) (w / 2f * msPerPx);
        long right = left + span;
        // Recomputed each frame from the current time, so ticks and labels count from the day
        // start that DateUtil.getSec returns.
        long day = DateUtil.getSec(new Date(currentTimeMillis));

        for (TimeSlot slot : timeSlots) {
            // Only slots overlapping the visible range are drawn; their rectangles may run past
            // the edges, where the canvas clips them.
            if (slot.getEndTimeMillis() > left && slot.getStartTimeMillis() < right) {
                canvas.drawRect((slot.getStartTimeMillis() - left) / msPerPx, 0,
                        (slot.getEndTimeMillis() - left) / msPerPx, h, slotPaint);
            }
        }

        // Falls back to the coarsest spacing when even 4h ticks would be less than 10dp apart.
        long step = STEPS[STEPS.length - 1];
        for (long s : STEPS) {
            if (s / msPerPx >= 10 * density) {
                step = s;
                break;
            }
        }
        long labelStep = step;
        // Label spacing grows from the tick spacing until labels are 56dp apart. For example,
        // 1080px showing 2h at density 3 gives 5min ticks 45px apart, so labels go 5min, then
        // 10min (90px), then 30min (270px, which is at least 168px).
        while (labelStep / msPerPx < 56 * density && labelStep < DAY) {
            labelStep = nextStep(labelStep);
        }
        // Ceiling division rounds left up to the next multiple of step counted from the day start.
        // floorDiv keeps this correct when left is before the day start, and max stops ticks from
        // being drawn before it.
        long first = Math.max(day, day + Math.floorDiv(left - day + step - 1, step) * step);
        // The tick at the day's end is included and labelled 24:00.
        long last = Math.min(right, day + DAY);
        for (long t = first; t <= last; t += step) {
            float x = (t - left) / msPerPx;
            // Major ticks are multiples of labelStep from the day start; because nextStep keeps
            // labelStep a multiple of step, majors always fall on drawn ticks.
            boolean major = (t - day) % labelStep == 0;
            canvas.drawLine(x, 0, x, h * (major ? 0.35f : 0.18f), linePaint);
            if (major) {
                canvas.drawText(label(t - day), x, h * 0.35f + textPaint.getTextSize() + 2 * density, textPaint);
            }
        }
        canvas.drawLine(0, h - density, w, h - density, linePaint);
        // Drawn last, so the cursor sits over the slots and ticks.
        canvas.drawLine(w / 2f, 0, w / 2f, h, cursorPaint);
    }

    private static long nextStep(long step) {
        for (long s : STEPS) {
            // Accepts only a larger step that divides the day and is a multiple of the current
            // one. Past 4h none is left, so the whole day is returned and only the day's two ends
            // get labels.
            if (s > step && DAY % s == 0 && s % step == 0) {
                return s;
            }
        }
        return DAY;
    }

    private static String label(long offset) {
        // Whole hours, then the leftover minutes; a fixed locale keeps the digits ASCII.
        return String.format(Locale.CHINA, "%02d:%02d", offset / HOUR, offset % HOUR / MINUTE);
    }
}
