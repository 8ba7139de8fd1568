/*
 * Converts a dimension resource id to whole pixels, using the resources of the application
 * instance from TourismApplication.
 */
package net.nordazo.tourismwei.video.activity.law.report;

import net.nordazo.tourismwei.TourismApplication;

/**
 * 工具类
 */

public class CommonUtils {
    public static int getPixelById(int dimenId) {
        return TourismApplication.getApp().getResources().getDimensionPixelSize(dimenId);
    }
}
