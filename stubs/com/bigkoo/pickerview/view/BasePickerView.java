// Stands in for Android-PickerView's picker dialog base (com.bigkoo.pickerview.view): a bottom dialog of NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class BasePickerView {

    final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mWheels;

    BasePickerView(Context context, String title, String submitText, String cancelText) {
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(cancelText == null ? "取消" : cancelText);
        TextView titleView = button(title == null ? "" : title);
        titleView.setGravity(Gravity.CENTER);
        final TextView submit = button(submitText == null ? "确定" : submitText);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        mWheels = new LinearLayout(context);
        mWheels.setGravity(Gravity.CENTER);
        root.addView(mWheels);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the selection is reported, whereas Android-PickerView
                // reports the selection first and then dismisses the picker.
                mDialog.dismiss();
                onSubmit(v);
            }
        });
    }

    private TextView button(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF057DFF);
        tv.setPadding(32, 24, 32, 24);
        return tv;
    }

    /** Adds a wheel with its unit label after it (none when empty). */
    NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mWheels.addView(wheel);
        if (label != null && !label.isEmpty()) {
            TextView unit = new TextView(mContext);
            unit.setText(label);
            unit.setPadding(4, 0, 16, 0);
            mWheels.addView(unit);
        }
        return wheel;
    }

    abstract void onSubmit(View submit);

    public void show() {
        mDialog.show();
    }
}
