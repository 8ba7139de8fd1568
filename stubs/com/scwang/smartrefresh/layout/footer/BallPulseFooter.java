// Stands in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.footer.BallPulseFooter (drawn as text).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends ClassicsFooter {

    private SpinnerStyle mSpinnerStyle;

    public BallPulseFooter(Context context) {
        super(context);
    }

    /**
     * Stored only; the library's refresh layout reads it to move the footer.
     */
    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }
}
