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
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HotelInfoWindowAdapter;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.StatusBarColors;

/**
 * The hotels around the "lat" and "lng" extras (doubles) on a map, one marker each from
 * /Hotel/index; the "type" extra "1" keeps to homestays, none shows every hotel. Tapping a marker
 * highlights it and opens HotelInfoWindowAdapter's window for that hotel, as MapShowActivity does
 * for one point; tapping the map puts the marker back.
 */
public class MapActivity extends AppCompatActivity {
    private MapView mv_map;
    private AMap map;
    private double lat;
    private double lng;
    private String type;
    private Marker oldMarker;

    /**
     * Reply of /Hotel/index as far as the map needs it; HotelListInfo holds no position.
     */
    private static class MapData {
        private int status;
        private ArrayList<MapHotel> result;
    }

    private static class MapHotel {
        private String name;
        private String address;
        private String lat;
        private String lng;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        StatusBarColors.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_bg));

        type = getIntent().getStringExtra("type");
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("1".equals(type) ? "民宿地图" : "酒店地图");

        mv_map = findViewById(R.id.mv_map);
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

        initEvent();
        initData();
    }

    private void initEvent() {
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (oldMarker != null) {
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_show));
                }
                // Only the hotel markers carry a MapHotel; the own-position marker has none.
                if (marker.getObject() instanceof MapHotel) {
                    MapHotel hotel = (MapHotel) marker.getObject();
                    oldMarker = marker;
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_selected));
                    map.setInfoWindowAdapter(new HotelInfoWindowAdapter(MapActivity.this,
                            hotel.lat, hotel.lng, hotel.name, hotel.address));
                    marker.showInfoWindow();
                }
                return true;
            }
        });
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (oldMarker != null) {
                    oldMarker.hideInfoWindow();
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_show));
                }
            }
        });
    }

    private void initData() {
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
                MapData mapData = new Gson().fromJson(data, MapData.class);
                if (mapData.status == 1 && mapData.result != null) {
                    addMarkers(mapData.result);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The same query as the list screens', unfiltered, with every hotel on one page.
        map.put("location", lng + "," + lat);
        if (type != null && !type.isEmpty()) {
            map.put("type", type);
        }
        map.put("page", "1");
        map.put("num", "1000");
        getUtil.Get("/Hotel/index", map);
    }

    /**
     * One marker per hotel that has coordinates; each keeps its record for the info window.
     */
    private void addMarkers(ArrayList<MapHotel> list) {
        ArrayList<MarkerOptions> options = new ArrayList<>();
        ArrayList<MapHotel> placed = new ArrayList<>();
        for (MapHotel hotel : list) {
            try {
                LatLng latLng = new LatLng(Double.valueOf(hotel.lat), Double.valueOf(hotel.lng));
                options.add(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_show))
                        .position(latLng));
                placed.add(hotel);
            } catch (NullPointerException | NumberFormatException e) {
                // A hotel without usable coordinates is left off the map.
            }
        }
        // false keeps the camera on the given position.
        ArrayList<Marker> markers = map.addMarkers(options, false);
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).setObject(placed.get(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
