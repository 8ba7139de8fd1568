// Stand-in for the AMap SDK's MarkerOptions: the icon and position of a marker to add.
package com.amap.api.maps.model;

public class MarkerOptions {
    /**
     * Without an icon the marker is never drawn here, while AMap shows its default marker.
     */
    BitmapDescriptor icon;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
