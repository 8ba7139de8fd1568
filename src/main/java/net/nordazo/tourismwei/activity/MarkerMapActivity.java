/*
 * Base for the map screens. Subclasses name the title, icons, list path and extra query, read the
 * reply and choose a window per record. onCreate builds the map, wires the taps and sends one
 * request; the reply comes back through onReply, which calls addMarkers, and each marker's stored
 * record later goes to windowFor on a tap. oldMarker is the state shared by the two tap handlers,
 * and the MapView is kept in step with the activity's lifecycle.
 */
package net.nordazo.tourismwei.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.StatusBarColors;

/**
 * Places around the "lat" and "lng" extras (doubles) on a map, one marker each from one list
 * path. Tapping a marker highlights it and opens the info window that windowFor gives for its
 * record; tapping the map puts the marker back.
 */
public abstract class MarkerMapActivity extends AppCompatActivity {
    private MapView mv_map;
    private AMap map;
    /**
     * The centre of the map and of the request, taken from the extras or else from Common's stored
     * position.
     */
    private double lat;
    private double lng;
    /**
     * The last marker that opened a window; the next marker tap or any map tap returns it to
     * icon().
     */
    private Marker oldMarker;

    /**
     * A place's position as the list paths give it.
     */
    protected static class Place {
        /**
         * Strings as the reply sends them. addMarkers parses them and skips a place whose values
         * are null or not numbers.
         */
        protected String lat;
        protected String lng;
    }

    protected abstract String title();

    /** The marker's icon, and the one of the tapped marker. */
    protected abstract int icon();

    protected abstract int selectedIcon();

    /** The list path, and its query besides "location", "page" and "num". */
    protected abstract String path();

    /**
     * Called after the three fixed keys are put, so a subclass key with the same name replaces
     * them.
     */
    protected abstract void query(HashMap<String, String> map);

    /** Reads the list path's reply and adds its markers. */
    protected abstract void onReply(String data);

    /** The info window of a marker's record; null for a marker that has none to show. */
    protected abstract AMap.InfoWindowAdapter windowFor(Object record);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        StatusBarColors.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_bg));

        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(title());

        mv_map = findViewById(R.id.mv_map);
        // The MapView must receive onCreate before getMap is used; the other lifecycle calls are
        // forwarded below.
        mv_map.onCreate(savedInstanceState);
        map = mv_map.getMap();
        map.setTrafficEnabled(true);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScaleControlsEnabled(false);
        map.getUiSettings().setLogoPosition(1);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);

        // Both need the map set up above, so they run last.
        initEvent();
        initData();
    }

    private void initEvent() {
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The previous highlight is dropped first, even when the tapped marker has no
                // window.
                if (oldMarker != null) {
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(icon()));
                }
                // The own-position marker carries no record.
                AMap.InfoWindowAdapter window = windowFor(marker.getObject());
                if (window != null) {
                    oldMarker = marker;
                    marker.setIcon(BitmapDescriptorFactory.fromResource(selectedIcon()));
                    // One adapter per tap is set for the whole map, so the window always shows the
                    // tapped record.
                    map.setInfoWindowAdapter(window);
                    marker.showInfoWindow();
                }
                // Returning true consumes the tap, so the map's default marker behaviour does not
                // run as well.
                return true;
            }
        });
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (oldMarker != null) {
                    oldMarker.hideInfoWindow();
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(icon()));
                }
            }
        });
    }

    private void initData() {
        // getDoubleExtra falls back to Common.lat and Common.lng when an extra is absent.
        lat = getIntent().getDoubleExtra("lat", Common.lat);
        lng = getIntent().getDoubleExtra("lng", Common.lng);
        // 0, 0 means no fix yet: the camera stays where it is and no own-position marker is put.
        if (lat != 0 && lng != 0) {
            LatLng latLng = new LatLng(lat, lng);
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_my_address))
                    .position(latLng));
        }
        getInfo();
    }

    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                onReply(data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        // This is the query, and inside this method it hides the AMap field of the same name.
        // "location" goes longitude first: lat 30.5 and lng 114.3 give "114.3,30.5".
        HashMap<String, String> map = new HashMap<>();
        // The same query as the list screen's, unfiltered, with every place on one page.
        map.put("location", lng + "," + lat);
        map.put("page", "1");
        map.put("num", "1000");
        query(map);
        getUtil.Get(path(), map);
    }

    /**
     * One marker per record whose place (at the same index) has coordinates; each keeps its
     * record for the info window.
     */
    protected void addMarkers(ArrayList<?> records, ArrayList<? extends Place> places) {
        ArrayList<MarkerOptions> options = new ArrayList<>();
        ArrayList<Object> placed = new ArrayList<>();
        // options and placed grow together, and only once a position parses, so index i of one
        // matches index i of the other. For example, three records whose second place has lng ""
        // give two markers holding the first and third records.
        for (int i = 0; i < records.size(); i++) {
            try {
                Place place = places.get(i);
                LatLng latLng = new LatLng(Double.valueOf(place.lat), Double.valueOf(place.lng));
                options.add(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(icon()))
                        .position(latLng));
                placed.add(records.get(i));
            } catch (NullPointerException | NumberFormatException e) {
                // A place without usable coordinates is left off the map.
            }
        }
        // false keeps the camera on the given position.
        ArrayList<Marker> markers = map.addMarkers(options, false);
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                // Pairs markers with records by index, in the order the options were passed.
                markers.get(i).setObject(placed.get(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle step is passed on to the MapView, which needs them to draw, pause and
        // free the map.
        mv_map.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_map.onSaveInstanceState(outState);
    }
}
