// Stand-in for the AMap SDK's UiSettings: map controls; only scroll gestures change behaviour here.
package com.amap.api.maps;

/**
 * AMap also applies the zoom, scale, logo and rotation settings that are ignored here.
 */
public class UiSettings {
    boolean scrollGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
