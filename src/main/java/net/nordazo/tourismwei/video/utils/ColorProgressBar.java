/*
 * Each draw paints three layers: a grey rounded track across the padded width, a gradient fill
 * from the left up to the value's share of maxValues, and the rounded value as text just above the
 * bar. The setters only store the value and invalidate, so the next draw picks it up; nothing is
 * animated.
 */
package net.nordazo.tourismwei.video.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled with a blue-to-green gradient up to current / max, with the current value
 * written at the end of the fill.
 */
public class ColorProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Defaults to 100, so setCurrentValues alone works as a percentage.
     */
    private float maxValues = 100;
    private float currentValues;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#E6E6E6"));
        text.setColor(Color.parseColor("#333333"));
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        invalidate();
    }

    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // At most 12 dp tall, shrinking to the padded height on short views.
        float barHeight = Math.min(12 * density, getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Centred vertically in the whole view, ignoring the top and bottom padding.
        float top = (getHeight() - barHeight) / 2f;
        float radius = barHeight / 2f;
        rect.set(left, top, right, top + barHeight);
        canvas.drawRoundRect(rect, radius, radius, track);

        // ratio stays within 0 to 1 and is 0 when maxValues is not positive, which avoids dividing
        // by zero. For example, 150 of 100 fills the whole track and -5 draws no fill.
        float ratio = maxValues <= 0 ? 0 : Math.max(0, Math.min(1, currentValues / maxValues));
        float end = left + (right - left) * ratio;
        if (ratio > 0) {
            // The gradient spans the whole track, not just the fill, so a short fill shows only
            // colours near the blue end.
            fill.setShader(new LinearGradient(left, 0, right, 0, Color.parseColor("#1E88E5"),
                    Color.parseColor("#43A047"), Shader.TileMode.CLAMP));
            rect.set(left, top, end, top + barHeight);
            canvas.drawRoundRect(rect, radius, radius, fill);
        }
        String value = String.valueOf(Math.round(currentValues));
        float textWidth = text.measureText(value);
        // The label starts 4 dp after the fill's end but is pulled back to end at the right edge.
        // Math.max keeps it from starting left of the track, and it sits 4 dp above the bar.
        float x = Math.min(end + 4 * density, right - textWidth);
        canvas.drawText(value, Math.max(left, x), top - 4 * density, text);
    }
}
