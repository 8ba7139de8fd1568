// Stands in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tap on a tab that was not selected. */
    void onTabSelect(int position);

    /** A tap on the selected tab. */
    void onTabReselect(int position);
}
