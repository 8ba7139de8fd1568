/*
 * Fills MarkerMapActivity's hooks for food places: the title, the normal and highlighted icons,
 * the list path with its empty filters, and the reply handling. The reply is parsed twice, once
 * for the records and once for their positions, and addMarkers pairs the two lists by index. Only
 * records of the food type get an info window.
 */
package net.nordazo.tourismwei.activity;

import com.amap.api.maps.AMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.FoodInfoWindowAdapter;
import net.nordazo.tourismwei.model.FoodListData;
import net.nordazo.tourismwei.model.FoodListInfo;

/**
 * The food places around the "lat" and "lng" extras (doubles) on a map, one marker each from
 * /Food/index. Tapping a marker highlights it and opens FoodInfoWindowAdapter's window, whose
 * button opens the place's details; tapping the map puts the marker back.
 */
public class FoodMapActivity extends MarkerMapActivity {

    /**
     * Positions of /Food/index's places, in the reply's order; FoodListInfo holds none.
     */
    private static class MapData {
        /**
         * Index i holds the position of the record at index i of FoodListData's result. If the
         * reply carries no list here, every record is left off the map.
         */
        private ArrayList<Place> result;
    }

    @Override
    protected String title() {
        return "美食地图";
    }

    @Override
    protected int icon() {
        return R.mipmap.map_food;
    }

    @Override
    protected int selectedIcon() {
        return R.mipmap.map_food_show;
    }

    @Override
    protected String path() {
        return "/Food/index";
    }

    @Override
    protected void query(HashMap<String, String> map) {
        map.put("keyword", "");
        map.put("district", "");
        map.put("distance", "");
        map.put("food_type", "");
    }

    @Override
    protected void onReply(String data) {
        FoodListData listData = new Gson().fromJson(data, FoodListData.class);
        MapData mapData = new Gson().fromJson(data, MapData.class);
        if (listData.getStatus() == 1 && listData.getResult() != null) {
            addMarkers(listData.getResult(), mapData.result);
        }
    }

    @Override
    protected AMap.InfoWindowAdapter windowFor(Object record) {
        return record instanceof FoodListInfo ? new FoodInfoWindowAdapter(this) : null;
    }
}
