/*
 * Lazily created, synchronized singleton that reads the screen width from the display metrics of
 * the application's resources.
 */
package net.nordazo.tourismwei.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels. */
public class ScreenSizeUtils {

    private static ScreenSizeUtils instance;
    private final Context context;

    private ScreenSizeUtils(Context context) {
        // Keeps the application context so the singleton holds no activity; the context passed on
        // later calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSizeUtils(context);
        }
        return instance;
    }

    /** Read on each call, so a rotation is followed. */
    public int getScreenWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
