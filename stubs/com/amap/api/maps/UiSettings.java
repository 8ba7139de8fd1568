// Stand-in for the AMap SDK's UiSettings: map controls; only scroll gestures change behaviour here.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true;
    private boolean scaleControls;
    private int logoPosition;
    boolean scrollGestures = true;
    private boolean rotateGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
