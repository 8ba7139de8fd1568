// Stand-in for the AMap SDK's MapView: a plain view that draws the markers over a blank map and
// turns taps into marker or map clicks and drags into camera moves.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {
    private static final int ICON = 48;
    private final AMap map = new AMap(this);
    private View infoWindow;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
        if (state != null && state.containsKey("map_lat")) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(
                    new LatLng(state.getDouble("map_lat"), state.getDouble("map_lng"))));
            map.moveCamera(CameraUpdateFactory.zoomTo(state.getFloat("map_zoom")));
        }
    }

    public void onSaveInstanceState(Bundle state) {
        state.putDouble("map_lat", map.getCameraPosition().target.latitude);
        state.putDouble("map_lng", map.getCameraPosition().target.longitude);
        state.putFloat("map_zoom", map.getCameraPosition().zoom);
    }

    /**
     * Empty in this stub; the AMap MapView resumes its map rendering here, and onPause pauses it.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Marker m = map.getInfoWindowMarker();
        if (infoWindow != null && m != null) {
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
            infoWindow.layout(p.x - w / 2, p.y - ICON - h, p.x - w / 2 + w, p.y - ICON);
        }
    }

    /**
     * Draws only the marker icons over the plain background here, while the AMap MapView renders
     * map tiles beneath its markers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker m : map.getMapScreenMarkers()) {
            Drawable d = m.getIcon() == null ? null : ContextCompat.getDrawable(getContext(), m.getIcon().getResId());
            if (d != null) {
                Point p = projection.toScreenLocation(m.getPosition());
                d.setBounds(p.x - ICON / 2, p.y - ICON, p.x + ICON / 2, p.y);
                d.draw(canvas);
            }
        }
    }

    /**
     * Only a whole press-to-release drag pans the camera here, and only once on release; there is
     * no pinch zoom, fling or rotation as in the AMap MapView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            float dx = e.getX() - downX, dy = e.getY() - downY;
            if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (map.getUiSettings().scrollGestures) {
                    Point c = new Point((int) (getWidth() / 2 - dx), (int) (getHeight() / 2 - dy));
                    map.moveCamera(CameraUpdateFactory.changeLatLng(map.getProjection().fromScreenLocation(c)));
                }
                return true;
            }
            Projection projection = map.getProjection();
            List<Marker> markers = map.getMapScreenMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Point p = projection.toScreenLocation(markers.get(i).getPosition());
                if (Math.abs(e.getX() - p.x) <= ICON / 2 && e.getY() <= p.y && e.getY() >= p.y - ICON) {
                    map.tapMarker(markers.get(i));
                    return true;
                }
            }
            map.tapMap(projection.fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
        }
        return true;
    }
}
