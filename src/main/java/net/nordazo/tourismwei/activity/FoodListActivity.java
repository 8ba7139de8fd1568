/*
 * Shows a paged list of food places from "/Food/index", narrowed by search text, type, district
 * and distance, and falls back to the last cached response when offline. Every filter change goes
 * through refresh(), which empties the list, bumps listGeneration and resets page to 1 before
 * getInfo() sends the request. getInfo() records the generation it started under, so a late
 * response from an older filter set is dropped. Type and area choices are loaded from the server
 * on each tab tap and shown in a drop-down popup. The distance choices come from resources, and
 * the location listener keeps the shared Common coordinates current for later requests.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.FoodAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.FoodListData;
import net.nordazo.tourismwei.model.FoodListInfo;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class FoodListActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout sr_fresh;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;
    private EditText et_search;
    private LinearLayout ll_get_address;
    private LinearLayout ll_type;
    private TextView tv_type;
    private LinearLayout ll_area;
    private TextView tv_area;
    private LinearLayout ll_distance;
    private TextView tv_distance;

    /**
     * Rows currently shown; setList() can replace it with a page-1 result that may be null, so
     * readers check for null.
     */
    private ArrayList<FoodListInfo> all_list = new ArrayList<>();
    /**
     * 1-based page to request; load-more increments it, refresh() resets it to 1 and a failed
     * request rolls it back.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * Items of whichever popup is being built; for type and area the same position also indexes
     * type_list or names, so these arrays must stay parallel.
     */
    private String[] array;
    private ArrayList<IdAndName> names;
    private String district = "";
    private String[] area;
    private PopupWindow popupWindow;
    /**
     * Empty means no distance limit, otherwise the kilometre count as text, e.g. "3".
     */
    private String distance = "";
    private ArrayList<IdAndName> type_list;
    private String[] types;
    private String type = "";
    private ACache aCache;
    /**
     * Incremented on every refresh(); a response whose captured value differs from this belongs to
     * an older query and is ignored.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_food_list;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so it does not linger over the previous
                // screen.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("美食");
        sr_fresh = findViewById(R.id.sr_fresh);
        et_search = findViewById(R.id.et_search);
        ll_get_address = findViewById(R.id.ll_get_address);
        ll_type = findViewById(R.id.ll_type);
        tv_type = findViewById(R.id.tv_type);
        ll_area = findViewById(R.id.ll_area);
        tv_area = findViewById(R.id.tv_area);
        ll_distance = findViewById(R.id.ll_distance);
        tv_distance = findViewById(R.id.tv_distance);
        ll_no_data = findViewById(R.id.ll_no_data);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_get_address.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-down refresh is off; new queries come only from the search box and the filters,
        // while the footer still allows loading more.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested and the footer is released at once rather than when
                // the response arrives; if the request fails, onHttpError moves page back, e.g. a
                // failed page 3 returns page to 2 so the next pull asks for page 3 again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
                // 上拉加载下一页
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FoodListActivity.this, FoodDetailsActivity.class);
                // The position indexes all_list, the same list the current adapter was built from,
                // so the row and its id match.
                intent.putExtra("id", all_list.get(position).getId());
                intent.putExtra("lat", Common.lat);
                intent.putExtra("lng", Common.lng);
                // Coordinates are read from Common at tap time, so they reflect the latest
                // location fix.
                startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including each typed character, starts a new query; the generation
                // check in getInfo keeps only the newest keyword's results on screen.
                keyword = s.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {
        aCache = ACache.get(this);
        if (NetUtils.isConnected(this)){
            // The list request goes out before location starts, so the first page uses whatever
            // Common.lat and Common.lng already hold.
            refresh();
            reqestMap();
        }else{
            // Offline, the body of the most recent successful list response is shown instead, and
            // no location request is made.
            String food_list = aCache.getAsString("food_list");
            if (food_list != null){
                setList(food_list);
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_get_address:
                Intent mapIntent = new Intent(this, FoodMapActivity.class);
                mapIntent.putExtra("lat", Common.lat);
                mapIntent.putExtra("lng", Common.lng);
                startActivity(mapIntent);
                break;
            case R.id.ll_type:
                // The tapped tab is highlighted and the other two are greyed. Type and area fetch
                // their options first and open the popup from the response, while distance opens
                // immediately.
                tv_type.setTextColor(getResources().getColor(R.color.main_bg));
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                getType();
                break;
            case R.id.ll_area:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_area.setTextColor(getResources().getColor(R.color.main_bg));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                getArea();
                break;
            case R.id.ll_distance:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.main_bg));
                popupWindow_config(ll_distance);
                break;
        }
    }

    private void refresh() {
        // all_list can be null after setList() stores a null page-1 result, hence the check.
        if (all_list != null) {
            all_list.clear();
            // An empty adapter clears the old rows right away instead of leaving them visible
            // until the response arrives.
            lv_list.setAdapter(new FoodAdapter(this, all_list));
        }
        listGeneration++;
        page = 1;
        getInfo();
    }

    /**
     * The tapped tab v decides both the items shown and what a tap on an item or on the clear
     * button changes.
     */
    private void initPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        TextView tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 按弹窗所属的筛选项清除条件
                switch (v.getId()) {
                    case R.id.ll_distance:
                        break;
                    case R.id.ll_type:
                        type = "";
                        tv_type.setText("类别");
                        break;
                    case R.id.ll_area:
                        district = "";
                        tv_area.setText("地区");
                        break;
                }

                refresh();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        switch (v.getId()) {
            case R.id.ll_distance:
                array = getResources().getStringArray(R.array.DistanceType);
                // The clear button is hidden for distance because its first item already removes
                // the limit.
                tv_choice.setVisibility(View.GONE);
                break;
            case R.id.ll_type:
                array = types;
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_area:
                array = area;
                tv_choice.setVisibility(View.VISIBLE);
                break;
        }

        PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (v.getId()) {
                    case R.id.ll_distance:
                        // Positions map to the resource array's order; a position above 4 changes
                        // nothing but still triggers a reload.
                        switch (position) {
                            case 0:
                                distance = "";
                                tv_distance.setText("距离");
                                break;
                            case 1:
                                distance = "1";
                                tv_distance.setText("1km");
                                break;
                            case 2:
                                distance = "3";
                                tv_distance.setText("3km");
                                break;
                            case 3:
                                distance = "5";
                                tv_distance.setText("5km");
                                break;
                            case 4:
                                distance = "10";
                                tv_distance.setText("10km");
                                break;
                        }
                        refresh();
                        break;
                    case R.id.ll_type:
                        tv_type.setText(array[position]);
                        // type_list and types were filled by the same loop in getType(), so one
                        // position gives both the label and the id sent as food_type.
                        type = type_list.get(position).getId();
                        refresh();
                        break;
                    case R.id.ll_area:
                        tv_area.setText(array[position]);
                        // The district id, not the label, is what getInfo() sends.
                        district = names.get(position).getId();
                        refresh();
                        break;
                }


                // Dropping the reference after dismissing makes the next tab tap build a fresh
                // popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Full width under the tab; being focusable, and with a background set, lets outside
        // touches and Back dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        // ARGB colour with alpha 0x99, giving a semi-transparent dark backdrop.
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A touch on the popup's root view closes it; returning false lets the event continue to
        // the list, so item taps still register.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }


    /**
     * Acts as a toggle: a showing popup is closed, otherwise a new one is built for v and anchored
     * below it.
     */
    private void popupWindow_config(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(v);
            popupWindow.showAsDropDown(v);
        }
    }

    /**
     * Parses a list response and redraws; a status other than 1 leaves all_list as it was, but the
     * empty view and adapter are still refreshed.
     */
    private void setList(String result){
        FoodListData spotData = new Gson().fromJson(result, FoodListData.class);
        if (spotData.getStatus() == 1) {
            ArrayList<FoodListInfo> list = spotData.getResult();
            if (list != null) {
                // A short page means no more data, e.g. with pagesize "10" a page of 7 rows
                // disables load-more, while 10 rows keeps it on.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }

            // Page 1 replaces the list and later pages are appended, so page must already hold the
            // number of the page this data answers.
            if (page == 1) {
                all_list = list;
            } else if (list != null) {
                if (all_list == null) {
                    all_list = new ArrayList<>();
                }
                all_list.addAll(list);
            }
        }

        if (all_list == null || all_list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }

        // A new adapter is set on every call rather than notifying the old one.
        FoodAdapter adapter = new FoodAdapter(this, all_list);
        lv_list.setAdapter(adapter);
    }

    private void getInfo() {
        // Captured so both callbacks can tell whether a refresh happened after this request was
        // sent.
        final int requestGeneration = listGeneration;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (requestGeneration != listGeneration) {
                    return;
                }
                setList(data);
                // Only responses for the current generation are cached, under the key initData()
                // reads when offline.
                aCache.put("food_list", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // The page is rolled back only for the current query and never below 1; errors
                // from stale requests still show a toast.
                if (requestGeneration == listGeneration && page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Sent as "longitude,latitude", in that order.
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        // Unset filters are sent as empty strings rather than left out.
        map.put("district", district);
        map.put("distance", distance);
        map.put("food_type", type);
        getUtil.Get("/Food/index", map);
    }

    /**
     * Loads the food type dictionary on every tab tap; the popup opens only after a successful
     * response with a non-null result, and errors are silently ignored.
     */
    private void getType() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                NameData result = new Gson().fromJson(data, NameData.class);
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        type_list = result.getResult();
                        types = new String[type_list.size()];
                        for (int i = 0; i < type_list.size(); i++) {
                            types[i] = type_list.get(i).getName();
                        }
                        // Goes through the toggle, so if a popup is already showing this tap
                        // closes it instead of opening the new list.
                        popupWindow_config(ll_type);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {


            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "food_type");
        getUtil.Get("/AppCommon/getDictionaryInfo", map);
    }

    /**
     * Same pattern as getType(), reading districts from "/Hotel/getDistrict" with no parameters
     * into names and area.
     */
    private void getArea() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                NameData result = new Gson().fromJson(data, NameData.class);
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        names = result.getResult();
                        area = new String[names.size()];
                        for (int i = 0; i < names.size(); i++) {
                            area[i] = names.get(i).getName();
                        }
                        popupWindow_config(ll_area);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {


            }
        });
        HashMap<String, String> map = new HashMap<>();
        getUtil.Get("/Hotel/getDistrict", map);
    }

    //权限问题适配
    private void reqestMap() {
        // Request code 1 is matched in onRequestPermissionsResult(); when permission is already
        // granted, location starts without prompting.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
            //申请定位权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Location starts only if the first requested permission was granted; otherwise the
            // user is asked to enable it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.initMap(this, mLocationListener);
            } else {
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

    /**
     * Writes the shared Common address and coordinates on each successful fix. It does not reload
     * the list, so new coordinates apply to the next request or intent.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();//获取纬度
                    Common.lng = aMapLocation.getLongitude();//获取经度

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
}
