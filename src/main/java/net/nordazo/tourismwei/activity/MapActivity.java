/*
 * Fills MarkerMapActivity's hooks for hotels. The title and query depend on the "type" extra, and
 * the reply is parsed once into records that carry their own positions. Each marker's window is
 * built from the tapped hotel's coordinates, name and address.
 */
package net.nordazo.tourismwei.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HotelInfoWindowAdapter;

/**
 * The hotels around the "lat" and "lng" extras (doubles) on a map, one marker each from
 * /Hotel/index; the "type" extra "1" keeps to homestays, none shows every hotel. Tapping a marker
 * highlights it and opens HotelInfoWindowAdapter's window for that hotel, as MapShowActivity does
 * for one point; tapping the map puts the marker back.
 */
public class MapActivity extends MarkerMapActivity {
    private String type;

    /**
     * Reply of /Hotel/index as far as the map needs it; HotelListInfo holds no position.
     */
    private static class MapData {
        private int status;
        private ArrayList<MapHotel> result;
    }

    private static class MapHotel extends Place {
        private String name;
        private String address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which already calls title() and, through the request,
        // query(); both of those read type.
        type = getIntent().getStringExtra("type");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String title() {
        return "1".equals(type) ? "民宿地图" : "酒店地图";
    }

    @Override
    protected int icon() {
        return R.mipmap.map_show;
    }

    @Override
    protected int selectedIcon() {
        return R.mipmap.map_selected;
    }

    @Override
    protected String path() {
        return "/Hotel/index";
    }

    @Override
    protected void query(HashMap<String, String> map) {
        // A null or empty type sends no "type" key.
        if (type != null && !type.isEmpty()) {
            map.put("type", type);
        }
    }

    @Override
    protected void onReply(String data) {
        MapData mapData = new Gson().fromJson(data, MapData.class);
        if (mapData.status == 1 && mapData.result != null) {
            // The same list serves as records and as places, so each record's position is always
            // at its own index.
            addMarkers(mapData.result, mapData.result);
        }
    }

    @Override
    protected AMap.InfoWindowAdapter windowFor(Object record) {
        if (!(record instanceof MapHotel)) {
            // The own-position marker carries no MapHotel, so it gets no window.
            return null;
        }
        MapHotel hotel = (MapHotel) record;
        return new HotelInfoWindowAdapter(this, hotel.lat, hotel.lng, hotel.name, hotel.address);
    }
}
