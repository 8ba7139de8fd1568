// Stands in for com.youth.banner.BannerConfig (the Banner library): style and gravity values.
package com.youth.banner;

/**
 * Keeps only three of the library's constants.
 */
public final class BannerConfig {
    /** Dots under the pages. */
    public static final int CIRCLE_INDICATOR = 1;
    /** A bar with the page's title and "n/total". */
    public static final int NUM_INDICATOR_TITLE = 3;
    /** Indicator centred horizontally. */
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
