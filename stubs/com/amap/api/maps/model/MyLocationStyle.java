// Stand-in for the AMap SDK's MyLocationStyle: how the own-position dot is drawn (accepted, not
// drawn) and what the map does with a fix (its type; 1: locate, the camera moves to it).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    /**
     * Ignored here; AMap uses it as the time between location updates.
     */
    public MyLocationStyle interval(long interval) {
        return this;
    }
}
