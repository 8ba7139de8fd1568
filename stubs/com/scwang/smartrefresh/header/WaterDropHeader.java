// Stands in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.header.WaterDropHeader (drawn as text).
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class WaterDropHeader extends ClassicsHeader {

    public WaterDropHeader(Context context) {
        super(context);
    }
}
