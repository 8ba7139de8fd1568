// Stands in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.header.MaterialHeader (drawn as text).
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class MaterialHeader extends ClassicsHeader {

    public MaterialHeader(Context context) {
        super(context);
    }
}
