/*
 * Shows a single point on an AMap map, built from intent extras (lat, lng, name, address, ty), as
 * one marker whose icon is chosen by the ty category. onCreate sets up the MapView, traffic layer
 * and zoom, then initEvent registers the marker and map click listeners, and initData reads the
 * extras and adds the marker. Clicking the marker switches it to a highlighted icon and opens an
 * info window built by HotelInfoWindowAdapter from the same extras; clicking the map hides that
 * window and restores the normal icon. The two listeners share the oldMarker field, and the
 * lifecycle overrides forward each Activity callback to the MapView.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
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

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HotelInfoWindowAdapter;
import net.nordazo.tourismwei.utils.StatusBarColors;

public class MapShowActivity extends AppCompatActivity {
    private MapView mv_map;
    private AMap map;
    /**
     * Coordinates are kept as the raw intent strings: they are parsed with Double.valueOf only
     * when both are non-null, and they are handed unparsed to the info window adapter.
     */
    private String lat;
    private String lng;
    private String name;
    private String address;
    /**
     * Category key that selects icons in all three switches: scenic, hotel, travel, food, traffic,
     * sport or fun. With any other value initData adds no marker, so neither listener ever reaches
     * its switch.
     */
    private String ty;
    /**
     * Marker that is currently highlighted. It is null until the first marker click, and that lets
     * both listeners skip the reset step.
     */
    private Marker oldMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);

        StatusBarColors.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_bg));

        mv_map = findViewById(R.id.mv_map);
        // The MapView must receive onCreate with the saved state before getMap is used; the
        // overrides at the end forward the rest of the lifecycle.
        mv_map.onCreate(savedInstanceState);

        map = mv_map.getMap();
        // 设置是否显示路况信息
        map.setTrafficEnabled(true);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        // Zoom is set here, and initData later only changes the centre, so the point opens at zoom
        // level 16.
        map.moveCamera(CameraUpdateFactory.zoomTo(16));

        // initEvent runs before initData reads ty and the coordinates, but the listeners only read
        // these fields when they fire, which is after initData has filled them.
        initEvent();
        initData();
    }

    private void initEvent() {
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Resets the previously highlighted marker to its normal icon. Only one marker is
                // ever added, so this is usually the same marker, and it is highlighted again just
                // below.
                if (oldMarker != null){
                    switch (ty) {
                        case "scenic":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_scenic));
                            break;
                        case "hotel":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_show));
                            break;
                        case "travel":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_travel));
                            break;
                        case "food":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_food));
                            break;
                        case "traffic":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_traffic));
                            break;
                        case "sport":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_sport));
                            break;
                        case "fun":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_fun));
                            break;
                    }
                }

                // Only markers tagged with setObject in initData are highlighted. Every marker
                // added here carries the object "1", so this test passes for the point's marker.
                if (marker.getObject() != null) {
                    oldMarker = marker;

                    // Highlighted counterparts of the normal icons set in initData. Note that
                    // hotel uses map_selected, while its normal icon is map_show.
                    switch (ty) {
                        case "scenic":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_scenic_show));
                            break;
                        case "travel":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_travel_show));
                            break;
                        case "food":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_food_show));
                            break;
                        case "traffic":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_traffic_show));
                            break;
                        case "sport":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_sport_show));
                            break;
                        case "fun":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_fun_show));
                            break;
                        case "hotel":
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_selected));
                            break;
                    }

                    // A fresh adapter is built from the intent values on each click and installed
                    // before showInfoWindow, so the window is rendered by it.
                    HotelInfoWindowAdapter adapter = new HotelInfoWindowAdapter(MapShowActivity.this,
                            lat, lng, name, address);
                    map.setInfoWindowAdapter(adapter);
                    marker.showInfoWindow();
                }
                // Returning true consumes the click, so AMap's default marker-click handling is
                // skipped and the info window appears only through the call above.
                return true;
            }
        });

        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap anywhere on the map hides the window and un-highlights the marker.
                // oldMarker stays set, so the next marker click resets it first and then
                // highlights it again.
                if (oldMarker != null){
                    oldMarker.hideInfoWindow();

                    switch (ty) {
                        case "scenic":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_scenic));
                            break;
                        case "hotel":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_show));
                            break;
                        case "travel":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_travel));
                            break;
                        case "food":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_food));
                            break;
                        case "traffic":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_traffic));
                            break;
                        case "sport":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_sport));
                            break;
                        case "fun":
                            oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_fun));
                            break;
                    }
                }
            }
        });
    }

    private void initData() {
        // Hides the zoom and scale controls, keeps panning and disables rotation. The logo
        // position value 1 is passed to the SDK as is.
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScaleControlsEnabled(false);
        map.getUiSettings().setLogoPosition(1);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);

        // Any of these extras may be null; the title then shows nothing, and missing coordinates
        // skip the marker.
        Intent intent = getIntent();
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        ty = intent.getStringExtra("ty");

        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapShowActivity.this.finish();
            }
        });

        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(name);

        // Example: lat "30.25" and lng "120.16" become LatLng(30.25, 120.16), and the camera is
        // centred there. A non-numeric string makes Double.valueOf throw NumberFormatException.
        if (lat != null && lng != null){
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            if (ty != null) {
                // Each branch adds the marker with its category's normal icon and tags it with
                // "1", the non-null object the marker click listener checks for.
                switch (ty) {
                    case "scenic":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_scenic))
                                .position(latLng)).setObject("1");
                        break;
                    case "hotel":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_show))
                                .position(latLng)).setObject("1");
                        break;
                    case "travel":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_travel))
                                .position(latLng)).setObject("1");
                        break;
                    case "food":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_food))
                                .position(latLng)).setObject("1");
                        break;
                    case "traffic":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_traffic))
                                .position(latLng)).setObject("1");
                        break;
                    case "sport":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_sport))
                                .position(latLng)).setObject("1");
                        break;
                    case "fun":
                        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_fun))
                                .position(latLng)).setObject("1");
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView has no lifecycle of its own; each Activity callback here is forwarded so the
        // map can create, pause, resume, save and release its resources.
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
        // Map state goes into the same Bundle that onCreate later passes to mv_map.onCreate.
        mv_map.onSaveInstanceState(outState);
    }
}
