/*
 * Shows an integer bounded by FramerateUtils.MIN_VALUE and MAX_VALUE between two buttons built in
 * code. Each button's handler checks its bound, steps the value by one, redraws the text and only
 * then notifies the listener with the new value. So getValue, the shown text and the value the
 * listener receives always agree.
 */
package net.nordazo.tourismwei.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.nordazo.tourismwei.video.utils.FramerateUtils;

/**
 * A "-" button, the value and a "+" button. The value stays within the replay speed range of
 * FramerateUtils and starts at its lowest; the listener hears only clicks that changed it.
 */
public class NumberAddSubView extends LinearLayout {

    /**
     * Each callback gets the clicked button and the value after the step; a click at a bound
     * reaches neither callback.
     */
    public interface OnButtonClickListenter {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }

    private final TextView tvValue;
    private int value = FramerateUtils.MIN_VALUE;
    private OnButtonClickListenter listener;

    public NumberAddSubView(Context context) {
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Button sub = new Button(context);
        sub.setText("-");
        tvValue = new TextView(context);
        tvValue.setGravity(Gravity.CENTER);
        // Minimum width is 48dp converted to pixels, e.g. 96px at density 2.
        tvValue.setMinWidth((int) (48 * getResources().getDisplayMetrics().density));
        Button add = new Button(context);
        add.setText("+");
        addView(sub);
        addView(tvValue);
        addView(add);
        // Writes the starting MIN_VALUE before any click, since otherwise only the click handlers
        // set the text.
        showValue();
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At MIN_VALUE the click is dropped with no redraw and no callback; the add
                // handler does the same at MAX_VALUE.
                if (value > FramerateUtils.MIN_VALUE) {
                    value--;
                    showValue();
                    if (listener != null) {
                        listener.onButtonSubClick(v, value);
                    }
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (value < FramerateUtils.MAX_VALUE) {
                    value++;
                    showValue();
                    if (listener != null) {
                        listener.onButtonAddClick(v, value);
                    }
                }
            }
        });
    }

    private void showValue() {
        tvValue.setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    public void setOnButtonClickListenter(OnButtonClickListenter listener) {
        this.listener = listener;
    }
}
