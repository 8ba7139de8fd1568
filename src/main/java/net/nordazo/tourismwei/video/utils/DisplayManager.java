/*
 * Caches the display density from init and converts dp with it; before init the density is 1, so
 * dp values pass through unchanged.
 */
package net.nordazo.tourismwei.video.utils;

import android.content.Context;

/** dp to pixel conversion for one display; init before use. */
public class DisplayManager {

    private float density = 1f;

    public void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10.5 dp at density 1.5
        // gives 16.
        return (int) (dp * density + 0.5f);
    }
}
