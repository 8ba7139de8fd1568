// Stand-in for the AMap SDK's Projection: Web Mercator between map points and view pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * This stub projects from the camera's target and zoom alone, so the map's rotation and tilt,
 * which AMap's projection takes into account, play no part in the pixel positions.
 */
public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double world() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double x(double lng) {
        return (lng + 180) / 360 * world();
    }

    private double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * world();
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(x(p.longitude) - x(camera.target.longitude) + width / 2.0),
                (int) Math.round(y(p.latitude) - y(camera.target.latitude) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double wx = x(camera.target.longitude) + p.x - width / 2.0;
        double wy = y(camera.target.latitude) + p.y - height / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world()))));
        return new LatLng(lat, wx / world() * 360 - 180);
    }
}
