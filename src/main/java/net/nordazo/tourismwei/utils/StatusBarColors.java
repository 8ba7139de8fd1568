/*
 * Sets the status bar's colour on an activity's window where the platform supports it.
 */
package net.nordazo.tourismwei.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colouring. */
public class StatusBarColors {

    private StatusBarColors() {
    }

    /** Paints the status bar in color (from Lollipop on; older systems keep theirs). */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would ignore the colour, and setStatusBarColor only takes
            // effect while the window draws the system bar backgrounds, hence both flag changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
