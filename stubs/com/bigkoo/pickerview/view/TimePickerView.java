// Stands in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Wheels for the shown fields of year, month, day, hour, minute and second; the result is kept inside the range. */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener mListener;
    private final Calendar mDate, mStart, mEnd;
    private final NumberPicker[] mWheels = new NumberPicker[6];

    /** type: which of the six fields get a wheel; labels: their units; start/end may be null. */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels,
                          String submitText, String cancelText, Calendar date, Calendar start, Calendar end) {
        super(context, null, submitText, cancelText);
        mListener = listener;
        mDate = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        mStart = start;
        mEnd = end;
        // Only the year wheel follows start and end. The library also narrows the month and day
        // wheels at the edges of the range. Here a pick outside the range is replaced by start or
        // end only when it is submitted.
        int[][] ranges = {{start == null ? 1900 : start.get(Calendar.YEAR), end == null ? 2100 : end.get(Calendar.YEAR)},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (type == null || type[i]) {
                NumberPicker wheel = addWheel(labels == null ? "" : labels[i]);
                wheel.setMinValue(ranges[i][0]);
                wheel.setMaxValue(ranges[i][1]);
                int value = mDate.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                wheel.setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
                mWheels[i] = wheel;
            }
        }
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        if (mWheels[0] != null) {
            mWheels[0].setOnValueChangedListener(days);
        }
        if (mWheels[1] != null) {
            mWheels[1].setOnValueChangedListener(days);
        }
        fitDays();
    }

    /** Limits the day wheel to the days of the chosen month. */
    private void fitDays() {
        if (mWheels[2] != null) {
            Calendar month = (Calendar) mDate.clone();
            month.set(Calendar.DAY_OF_MONTH, 1);
            if (mWheels[0] != null) {
                month.set(Calendar.YEAR, mWheels[0].getValue());
            }
            if (mWheels[1] != null) {
                month.set(Calendar.MONTH, mWheels[1].getValue() - 1);
            }
            mWheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private Calendar picked() {
        Calendar c = (Calendar) mDate.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null) {
                c.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
            } else if (i == 2) {
                c.set(Calendar.DAY_OF_MONTH, Math.min(mDate.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Override
    void onSubmit(View submit) {
        Calendar c = picked();
        if (mStart != null && c.before(mStart)) {
            c = mStart;
        } else if (mEnd != null && c.after(mEnd)) {
            c = mEnd;
        }
        mListener.onTimeSelect(c.getTime(), submit);
    }
}
