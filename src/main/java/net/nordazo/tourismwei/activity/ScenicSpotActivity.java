/*
 * Shows a paged, filterable list of scenic spots fetched from a server, with keyword search, a
 * level filter, a distance filter and a price sort. initUi finds the views, initEvent wires the
 * listeners, and initData either requests the first page and the device location or, when offline,
 * shows the last cached reply. Every filter or keyword change calls refresh and then getInfo,
 * which sends the current filter fields, page and coordinates; each reply goes through setList,
 * which replaces or extends all_list and rebuilds the adapter. A generation counter discards
 * replies to requests issued before the latest refresh, and the filter choices appear in a popup
 * that is rebuilt each time it opens.
 */
package net.nordazo.tourismwei.activity;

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
import android.widget.ImageView;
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
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.adapter.ScenicAdapter;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.model.ScenicSpotData;
import net.nordazo.tourismwei.model.ScenicSpotInfo;
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

/**
 * 景区景点
 */
public class ScenicSpotActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout sr_fresh;
    private EditText et_search;
    private LinearLayout ll_level;
    private TextView tv_level;
    private LinearLayout ll_distance;
    private TextView tv_distance;
    private LinearLayout ll_price;
    private TextView tv_price;
    private ImageView iv_price;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;
    private ACache aCache;
    /**
     * all_list holds every item shown across the loaded pages and backs the adapter; list holds
     * only the latest reply's page, and on page one all_list becomes that same object.
     */
    private ArrayList<ScenicSpotInfo> all_list = new ArrayList<>();
    private ArrayList<ScenicSpotInfo> list = new ArrayList<>();
    //popupWindow
    private PopupWindow popupWindow;
    /**
     * Labels of the popup being built, taken from the level names or a string resource; the price
     * branch reads the tapped label from it.
     */
    private String[] array;

    /**
     * Page number of the next request; it starts at 1, is reset to 1 by refresh, is incremented by
     * load more and is stepped back when a later page fails.
     */
    private int page = 1;
    /**
     * Query values sent with every list request; each starts empty. star holds a level id,
     * distance one of "1", "3", "5" or "10", price "desc" or "asc", and keyword mirrors the search
     * box.
     */
    private String star = "";
    private String distance = "";
    private String price = "";
    private String keyword = "";
    /**
     * Incremented by each refresh; getInfo captures it, so a reply whose captured value no longer
     * matches, such as one for an earlier keystroke, is ignored.
     */
    private int generation = 0;

    /**
     * Level entries from the dictionary request; stars holds their names at the same indices, so
     * popup position i maps to names.get(i).getId().
     */
    private ArrayList<IdAndName> names;
    private String[] stars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scenic_spot;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard tied to the search box before the screen closes.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("景区景点");
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_level = (LinearLayout) findViewById(R.id.ll_level);
        tv_level = (TextView) findViewById(R.id.tv_level);
        ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_level.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        //禁用下拉刷新
        sr_fresh.setEnableRefresh(false);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString();
                refresh();
                getInfo();
            }
        });
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if it fails, onHttpError steps it back,
                // so a failed load of page 3 returns page to 2 and the next pull asks for 3 again.
                // finishLoadMore runs at once, without waiting for the reply.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes all_list, the list the adapter shows; the current
                // coordinates travel with the id to the details screen.
                if (list != null) {
                    Intent intent = new Intent(ScenicSpotActivity.this, ScenicSpotDetailsActivity.class);
                    intent.putExtra("id", all_list.get(i).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        aCache = ACache.get(this);
        // Online, the first page is requested before location is asked for, so it uses whatever
        // coordinates Common holds at that moment; a later location fix does not reload the list.
        if (NetUtils.isConnected(this)) {
            //获取列表数据
            getInfo();
            //请求地址
            reqestMap();
        } else {
            // Offline, the raw JSON of the last successful list reply is shown; every successful
            // reply overwrites it, so it may be a later page, but page is 1 here and setList shows
            // it as the whole list.
            String scenic_list = aCache.getAsString("scenic_list");
            if (scenic_list != null) {
                ScenicSpotData dataMsg = new Gson().fromJson(scenic_list, ScenicSpotData.class);
                setList(dataMsg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab highlights its own label and greys the other two. The level tab first fetches
        // the level names and opens its popup only once they arrive; the other tabs open theirs
        // directly.
        switch (view.getId()) {
            case R.id.ll_level:
                tv_level.setTextColor(getResources().getColor(R.color.main_bg));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                getLevel();
                break;
            case R.id.ll_distance:
                tv_level.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.main_bg));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                popupWindow_config(ll_distance);
                break;
            case R.id.ll_price:
                tv_level.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.main_bg));
                popupWindow_config(ll_price);
                break;
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Clearing the list and attaching an empty adapter blanks the screen at once, before the
        // new reply arrives.
        if(all_list != null){
            all_list.clear();
            lv_list.setAdapter(new ScenicAdapter(ScenicSpotActivity.this, all_list));
        }
        page = 1;
        // Bumping the generation invalidates every request already in flight.
        generation++;
    }

    private void setList(ScenicSpotData dataMsg) {
        // Only a status of 1 changes the data; any other status keeps all_list as it was and just
        // redraws it.
        if (dataMsg.getStatus() == 1) {
            list = dataMsg.getResult();
            if (list != null) {
                // A short page ends paging: with a page size of 10, a reply of 7 items turns load
                // more off, while a reply of 10 leaves it on.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            // Page one replaces the shown items, using a fresh empty list when the reply has none;
            // later pages append.
            if (page == 1) {
                all_list = list != null ? list : new ArrayList<ScenicSpotInfo>();
            } else if (list != null) {
                all_list.addAll(list);
            }
        }
        // The empty view covers both a first page with no results and a failed status when nothing
        // was loaded before.
        if (all_list == null || all_list.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }
        // A new adapter is built on every update instead of notifying the old one.
        ScenicAdapter scenicAdapter = new ScenicAdapter(ScenicSpotActivity.this, all_list);
        lv_list.setAdapter(scenicAdapter);
    }

    private void getInfo() {
        final int gen = generation;
        NoProgressGetUtil util = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // A reply from before the latest refresh is neither shown nor cached.
                if (gen != generation) {
                    return;
                }
                ScenicSpotData dataMsg = new Gson().fromJson(data, ScenicSpotData.class);
                setList(dataMsg);
                // Cached after display so that an offline start can show it again.
                aCache.put("scenic_list", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undo the load-more increment only for the current generation; after a refresh,
                // page is already 1 and belongs to the new query.
                if (page > 1 && gen == generation) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Longitude comes first in the location parameter.
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("star", star);
        map.put("distance", distance);
        map.put("price", price);
        util.Get("/Scenic/index", map);
    }

    private void initPopupWindow(final View v) {
        // A new popup view and window are built on each opening, so nothing from an earlier popup
        // carries over.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        TextView tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        // The clear option is visible only in the level popup; it resets the level filter to none
        // and reloads from page one.
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star = "";
                tv_level.setText("景区级别");
                refresh();
                getInfo();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // The anchor decides the labels: level uses the fetched names, while distance and price
        // use string arrays from resources.
        switch (v.getId()) {
            case R.id.ll_level://景区级别
                array = stars;
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_distance://距离
                array = getResources().getStringArray(R.array.DistanceType);
                tv_choice.setVisibility(View.GONE);
                break;
            case R.id.ll_price://价格
                array = getResources().getStringArray(R.array.priceType);
                tv_choice.setVisibility(View.GONE);
                break;
        }
        PopupWindowAdapter popupWindowAdapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(popupWindowAdapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping an entry applies the filter for the tab that opened the popup, restarts
                // from page one, requests again and then closes the popup.
                switch (v.getId()) {
                    case R.id.ll_level:
                        star = names.get(i).getId();
                        tv_level.setText(stars[i]);
                        refresh();
                        getInfo();
                        break;
                    case R.id.ll_distance:
                        // Positions 0 to 4 map to no limit, 1, 3, 5 and 10 km; any other position
                        // keeps the previous distance but still reloads.
                        switch (i) {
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
                        getInfo();
                        break;
                    case R.id.ll_price:
                        tv_price.setText(array[i]);
                        // The first entry sorts by descending price and every other entry by
                        // ascending price; the label shows the tapped entry's text.
                        if(i==0){
                            price = "desc";
                        }else{
                            price = "asc";
                        }
                        refresh();
                        getInfo();
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // The window spans the full width, is as tall as its content, and is focusable so it takes
        // input while shown.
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
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A touch that reaches the content view itself closes the popup; returning false leaves
        // the event unconsumed.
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

    private void popupWindow_config(View view) {
        // Works as a toggle: a tap on any tab while a popup is shown only closes it, and because
        // the field keeps the dismissed window, the next tap finds it not showing and builds a new
        // one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * 获取景区级别
     */
    private void getLevel() {
        // Level names are fetched on every tap of the level tab; errors are ignored, so on failure
        // no popup opens.
        NoProgressGetUtil util = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                NameData nameData = new Gson().fromJson(data, NameData.class);
                if (nameData.getStatus() == 1) {
                    if (nameData.getResult() != null) {
                        names = nameData.getResult();
                        stars = new String[names.size()];
                        for (int i = 0; i < names.size(); i++) {
                            stars[i] = names.get(i).getName();
                        }
                        // The popup opens inside the reply; if one is already showing at that
                        // point, this call closes it instead.
                        popupWindow_config(ll_level);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "scenic_star");
        util.Get("/AppCommon/getDictionaryInfo", map);
    }

    private void reqestMap() {
        // Request code 1 ties this request to the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 进入到这里代表没有权限.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            //高德地图
            MapUtils.initMap(ScenicSpotActivity.this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Location starts only when the first requested permission was granted; otherwise a
            // toast asks the user to enable it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.initMap(ScenicSpotActivity.this, mLocationListener);
            } else {
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

    //定位回调------高德地图
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A successful fix, error code 0, updates the shared address and coordinates that
            // later list requests and the details screen read; failures are only logged.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    //获取地址
                    Common.address = aMapLocation.getAddress();
                    //获取经纬度
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();
                } else {
                    //定位失败:
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
}
