/*
 * Shows toilets on an AMap map and in a searchable bottom popup list, loading them from the
 * "/Scenic/toiletList" endpoint around a "longitude,latitude" centre. Whenever the camera stops,
 * getInfo fetches toilets around the new centre and addMaker redraws one marker per parsable
 * record. The list button loads the same query with an empty keyword and then opens the popup,
 * where typing sends keyword-only queries and picking an entry centres the map on it. The fields
 * infos, marker_List, oldMarker and picked are shared between the map listeners and the popup.
 * Location permission gates a one-shot fix that also fills the shared Common coordinates.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.ToiletAdapter;
import net.nordazo.tourismwei.adapter.ToiletInfoWindowAdapter;
import net.nordazo.tourismwei.model.VoiceDetailsData;
import net.nordazo.tourismwei.model.VoiceDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.StatusBarColors;

public class ToiletActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_location;
    private LinearLayout ll_list;
    private MapView mv_map;
    private AMap map;
    /**
     * Latest result list, replaced by both the map load and the popup search; list positions in
     * the popup index into it.
     */
    private ArrayList<VoiceDetailsInfo> infos;
    private PopupWindow popupWindow;
    /**
     * Sent as the keyword query parameter; the list button resets it to empty and each edit in the
     * search box overwrites it.
     */
    private String keyword = "";
    /**
     * Raised once per search edit so that only the newest search response may update the list.
     */
    private int searchGeneration = 0;
    /**
     * Query centre as "longitude,latitude", longitude first; it is taken from Common when the
     * activity is built and later from the camera target.
     */
    private String location = Common.lng + "," + Common.lat;
    /**
     * The marker currently shown with the highlight icon, reset to the plain icon when another
     * marker or the map is tapped.
     */
    private Marker oldMarker;
    private TextView tv_name;
    /**
     * Markers from the last addMaker call, in the same order as the records that could be placed.
     */
    private ArrayList<Marker> marker_List;
    /** Set while the camera moves to a toilet picked from the list. */
    private boolean picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet);
        StatusBarColors.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_bg));
        mv_map = (MapView) findViewById(R.id.mv_map);
        // The MapView must receive onCreate before getMap is called in initView, so this line has
        // to stay ahead of initView.
        mv_map.onCreate(savedInstanceState);
        initView();
        initEvent();
        // initView and initEvent must run first because the first load in initData uses map and
        // tv_name.
        initData();
        reqestMap();
    }

    private void initView() {
        map = mv_map.getMap();
        // Zoom is fixed at 15 here; later camera moves change only the centre, so this zoom level
        // sets how much area each reload covers.
        map.setTrafficEnabled(true);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        map.moveCamera(CameraUpdateFactory.zoomTo(15));
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("旅游厕所");
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    private void initEvent() {
        ll_location.setOnClickListener(this);
        ll_list.setOnClickListener(this);
        // Returning true consumes the tap, so the map's default handling is skipped and the info
        // window is opened by hand here. A marker without an attached record only restores the
        // previous highlight.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(oldMarker != null){
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_toilet));
                }
                VoiceDetailsInfo info = (VoiceDetailsInfo) marker.getObject();
                if (info != null) {
                    oldMarker = marker;
                    tv_name.setText(info.getName());
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_toilet_show));
                    ToiletInfoWindowAdapter infoWindowAdapter = new ToiletInfoWindowAdapter(ToiletActivity.this);
                    map.setInfoWindowAdapter(infoWindowAdapter);
                    marker.showInfoWindow();
                }
                return true;
            }
        });
        // A tap on empty map closes the open info window and drops the highlight, but oldMarker
        // keeps its reference.
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(oldMarker != null){
                    oldMarker.hideInfoWindow();
                    oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_toilet));
                }
            }
        });
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each time the camera stops, toilets are reloaded around the new centre, except
                // after a pick from the list. addMaker clears the map, so any highlight and open
                // info window go away.
                if (picked) {
                    picked = false;
                    return;
                }
                LatLng l = cameraPosition.target;
                // For example a target at latitude 34.0 and longitude 116.0 becomes "116.0,34.0".
                location = l.longitude + "," + l.latitude;
                getInfo(0);
            }
        });
    }

    private void initData() {
        getInfo(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_location:
                // A zero in either shared coordinate is taken as no fix yet, so the camera stays
                // put. Otherwise the move ends in onCameraChangeFinish, which reloads toilets
                // around the device.
                if(Common.lat != 0.0 && Common.lng != 0.0){
                    LatLng l = new LatLng(Common.lat, Common.lng);
                    map.moveCamera(CameraUpdateFactory.changeLatLng(l));
                }
                break;
            case R.id.ll_list:
                // Clearing the keyword makes the list start unfiltered, around the current camera
                // centre.
                keyword = "";
                getInfo(1);
                break;
        }
    }

    /**
     * With ty 1 the popup is toggled once the data arrives; with ty 0 only the markers and name
     * are refreshed.
     */
    private void getInfo(final int ty) {
        NoProgressGetUtil noProgressGetUtil = new NoProgressGetUtil(this, new HttpCallback() {

            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                VoiceDetailsData spotData = gson.fromJson(data, VoiceDetailsData.class);
                // Only status 1 is handled; any other status leaves the map, list and name
                // unchanged. An empty result also keeps the previous markers and name.
                if (spotData.getStatus() == 1) {
                    infos = spotData.getResult();
                    if(infos != null && infos.size() > 0){
                        addMaker(infos);
                        // The bottom label defaults to the first record's name after each load.
                        tv_name.setText(infos.get(0).getName());
                    }
                    if(ty == 1) {
                        // popupWindow_config toggles, so pressing the list button while the popup
                        // is open closes it after the reload.
                        popupWindow_config(ll_list);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("location", location);
        map.put("keyword", keyword);
        map.put("page", "1");
        // Every query asks for page 1 with num 1000 and is never paged further.
        map.put("num", "1000");
        noProgressGetUtil.Get("/Scenic/toiletList", map);
    }

    private void addMaker(ArrayList<VoiceDetailsInfo> infos) {
        // Clearing first means each load replaces every marker, so oldMarker and any open info
        // window from before no longer show.
        map.clear();
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();
        // Records are collected alongside their options so index k in both lists refers to the
        // same toilet even after skipped records.
        ArrayList<VoiceDetailsInfo> shown = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            // Coordinates arrive as strings. A record with a null or non-numeric value is skipped.
            LatLng latLng;
            try {
                latLng = new LatLng(Double.valueOf(infos.get(i).getLat()),
                                Double.valueOf(infos.get(i).getLng()));
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_toilet);
            MarkerOptions markerOption = new MarkerOptions().icon(descriptor).position(latLng);
            markerOptionlst.add(markerOption);
            shown.add(infos.get(i));
        }
        // The false argument asks the map not to re-centre on the new markers, so adding them does
        // not itself move the camera.
        marker_List = map.addMarkers(markerOptionlst, false);
        if(marker_List != null){
            // Marker k belongs to shown.get(k) because the markers come back in the order of the
            // options list.
            for (int i = 0; i < marker_List.size(); i++) {
                VoiceDetailsInfo info = shown.get(i);
                Marker marker = marker_List.get(i);
                marker.setObject(info);
            }
        }
    }

    private void initPopupWindow(View v) {
        // The popup is rebuilt on every open, so its list, search box and listeners start fresh
        // each time.
        View popView = LayoutInflater.from(this).inflate(R.layout.voice_details_list, null);
        final ListView lv_choice = (ListView) popView.findViewById(R.id.lv_choice);
        final EditText et_search = (EditText) popView.findViewById(R.id.et_search);
        et_search.setHint("请输入关键字");
        ImageView iv_close = (ImageView) popView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePop();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the text in the shared keyword, so a later camera reload also
                // filters by it until the list button clears it.
                keyword = editable.toString();
                final int gen = ++searchGeneration;
                NoProgressGetUtil noProgressGetUtil = new NoProgressGetUtil(ToiletActivity.this, new HttpCallback() {

                    @Override
                    public void onHttpSuccess(int backCode, String data, String url) {
                        // Stale replies are dropped: type "a" (generation 1) then "ab" (generation
                        // 2); if the reply for "a" arrives last, 1 differs from 2 and it is
                        // ignored.
                        if (gen != searchGeneration) {
                            return;
                        }
                        Gson gson = new Gson();
                        VoiceDetailsData spotData = gson.fromJson(data, VoiceDetailsData.class);
                        if (spotData.getStatus() == 1) {
                            // A search result replaces infos but not the markers, so the list can
                            // name toilets that have no marker on the map.
                            infos = spotData.getResult();
                            ToiletAdapter adapter = new ToiletAdapter(ToiletActivity.this, infos);
                            lv_choice.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onHttpError(int backCode, int respCode, String desc) {
                        ToastUtils.show(desc);
                    }
                });
                // The search query carries no location, unlike getInfo, so it is not limited to
                // the camera centre.
                HashMap<String, String> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("page", "1");
                map.put("num", "1000");
                noProgressGetUtil.Get("/Scenic/toiletList", map);
            }
        });
        // The list first shows whatever the last map load put in infos.
        ToiletAdapter adapter = new ToiletAdapter(this, infos);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is valid for infos because the adapter was built from the same list
                // that infos holds at this point.
                tv_name.setText(infos.get(i).getName());
                if(infos.get(i).getLat() != null && infos.get(i).getLng() != null){
                    LatLng latLng;
                    // An unparsable coordinate closes the popup without moving the map; the name
                    // above has already been updated.
                    try {
                        latLng = new LatLng(Double.valueOf(infos.get(i).getLat()), Double.valueOf(infos.get(i).getLng()));
                    } catch (NumberFormatException e) {
                        closePop();
                        return;
                    }
                    // The picked toilet is on the map already, so this move reloads nothing.
                    picked = true;
                    map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    // The picked record is matched to its marker by id, and every match is
                    // highlighted; with no match the camera still moves but nothing is
                    // highlighted.
                    for(int k = 0; k < marker_List.size(); k++){
                        VoiceDetailsInfo info = (VoiceDetailsInfo) marker_List.get(k).getObject();
                        if(info.getId().equals(infos.get(i).getId())){
                            Marker marker = marker_List.get(k);
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_toilet_show));
                            ToiletInfoWindowAdapter infoWindowAdapter = new ToiletInfoWindowAdapter(ToiletActivity.this);
                            map.setInfoWindowAdapter(infoWindowAdapter);
                            marker.showInfoWindow();
                        }
                    }
                }
                closePop();
            }
        });

        // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants.
        popupWindow = new PopupWindow(popView, -1, -2);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            // Returning false lets every touch reach the popup content as normal.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Focusable lets the search box take the keyboard and lets the background drawable dismiss
        // the popup on outside touches.
        popupWindow.setFocusable(true);
        // Alpha 0x99 gives a partly transparent dark backdrop behind the list.
        ColorDrawable colorDrawable = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // The popup resizes above the keyboard instead of being covered by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches that reach the root view, rather than being consumed by a child, close the
        // popup.
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closePop();
                return false;
            }
        });
    }

    /**
     * Only the window token of v is used; the popup is placed at the bottom of the window, raised
     * 20 pixels.
     */
    private void popupWindow_config(View v) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            initPopupWindow(v);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 20);
        }
    }

    private void closePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the field makes the next popupWindow_config call build a new popup instead
            // of toggling an old one.
            popupWindow = null;
        }
    }

    /**
     * Request code 1 must match the case handled in onRequestPermissionsResult.
     */
    private void reqestMap() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            initMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMap();
                } else {
                    // Without permission no fix is taken, but the map and toilet loading still
                    // work with the centre they already have.
                    ToastUtils.show("请打开定位权限!");
                }
                break;
        }
    }

    private void initMap() {
        // The client is local and not kept, so it is not stopped anywhere else in this class.
        AMapLocationClient mLocationClient = new AMapLocationClient(this);

        mLocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix is taken per start; with once-location on, the interval set below does not drive
        // repeated updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);

        mLocationClient.startLocation();

        MyLocationStyle style = new MyLocationStyle();

        style.myLocationType(1);
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_my_address));
        // Transparent stroke and fill hide the accuracy circle so only the location icon shows.
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        style.strokeWidth(0);
        style.interval(2000);

        map.setMyLocationStyle(style);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScaleControlsEnabled(false);
        map.getUiSettings().setLogoPosition(1);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    // A successful fix writes to the shared Common fields read by the location
                    // button and by the initial value of location.
                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();
                    // Warn when the device is outside the supported city
                    if(!aMapLocation.getCity().startsWith("亳州")){
                        tips();
                    }
                } else {
                    // Failed fixes are only logged, leaving the previous Common values in place.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Both buttons only close the dialog; the warning does not block using the map.
     */
    private void tips() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("此功能仅支持在亳州区域使用");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs each activity lifecycle call forwarded to it, and each handler below
        // does the same.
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
        // Forwarding lets the MapView save its own state into the bundle it later receives in
        // onCreate.
        mv_map.onSaveInstanceState(outState);
    }
}
