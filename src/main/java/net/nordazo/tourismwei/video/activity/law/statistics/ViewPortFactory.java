/*
 * Builds fixed chart windows for the day, month and year line charts. Each copies the chart's
 * maximum viewport, then pins x from 0 to the last slot index (29, 11, 6) and y from 0 to a set
 * cap (20, 50, 300).
 */
package net.nordazo.tourismwei.video.activity.law.statistics;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 折线图显示视窗工厂
 */

public class ViewPortFactory {
    public static Viewport dayView(LineChartView lineChart) {
        // The copy constructor lets the bounds change without altering the chart's own maximum
        // viewport object.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 20;
        v.left = 0;
        v.right = 29;

        return v;
    }

    public static Viewport mouView(LineChartView lineChart) {
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 50;
        v.left = 0;
        v.right = 11;

        return v;
    }

    public static Viewport yearView(LineChartView lineChart) {
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 300;
        v.left = 0;
        v.right = 6;

        return v;
    }
}
