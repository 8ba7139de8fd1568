// Stands in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.constant.SpinnerStyle.
package com.scwang.smartrefresh.layout.constant;

/** How a footer follows the pull; Scale grows it with the pull distance. */
public enum SpinnerStyle {
    /**
     * This stub defines only Scale, while SmartRefreshLayout 1.x's SpinnerStyle also has
     * Translate, FixedBehind, FixedFront and MatchLayout.
     */
    Scale
}
