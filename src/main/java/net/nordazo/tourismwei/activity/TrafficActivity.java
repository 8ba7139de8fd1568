/*
 * Shows a searchable, paged list of traffic entries fetched from "/Openness/index" with the
 * device's coordinates, and opens a detail screen for a tapped row. Every fresh query, whether at
 * start or on a search edit, goes through refresh, which clears the rows, resets to page 1 and
 * bumps a generation counter. getInfo captures that counter so that replies belonging to an older
 * query are dropped. Load-more advances the page and calls getInfo again, and the success callback
 * either replaces or extends the rows. Coordinates come from the shared Common fields, which the
 * location listener updates once permission is granted.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import net.nordazo.tourismwei.adapter.TrafficAdapter;
import net.nordazo.tourismwei.model.TrafficData;
import net.nordazo.tourismwei.model.TrafficInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class TrafficActivity extends BaseActivity {

    /**
     * Empty-state panel, shown whenever all_list is null or empty after a reply has been handled.
     */
    private LinearLayout ll_no_data;
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    /**
     * Rows shown so far; each adapter is built on this list. A page-1 response replaces it by
     * reference, or with an empty list when that response has no result array.
     */
    private ArrayList<TrafficInfo> all_list = new ArrayList<>();
    /**
     * Result array of the latest accepted reply; on page 1 this same object becomes all_list.
     */
    private ArrayList<TrafficInfo> list = new ArrayList<>();
    private EditText et_search;
    /**
     * 1-based number of the page last requested; load-more raises it before sending and a failed
     * load-more steps it back.
     */
    private int page = 1;
    /**
     * Current search text, sent as the keyword parameter; an empty string until the user types.
     */
    private String keyword = "";
    /**
     * Counts refreshes; each request keeps the value it started with, so a reply arriving after a
     * newer refresh is ignored.
     */
    private int generation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_traffic;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden from the search field before the screen closes, so it
                // goes away with it.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("交通出行");
        sr_fresh = findViewById(R.id.sr_fresh);
        et_search = findViewById(R.id.et_search);
        ll_no_data = findViewById(R.id.ll_no_data);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-to-refresh is off; only the load-more footer is used, and fresh queries come from
        // typing in the search field.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request so getInfo sends the next page number;
                // onHttpError undoes this if the request fails.
                page++;
                getInfo();
                // The footer animation ends right away, without waiting for the reply to getInfo.
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrafficActivity.this, TrafficDetailsActivity.class);
                // position indexes all_list, the same list the current adapter was built on;
                // Common's coordinates are forwarded so the detail request can send them.
                intent.putExtra("id", all_list.get(position).getId());
                intent.putExtra("lat", Common.lat);
                intent.putExtra("lng", Common.lng);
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
            public void afterTextChanged(Editable editable) {
                // Every edit, even a single character, restarts from page 1; the generation check
                // discards replies to earlier keystrokes.
                keyword = editable.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {

        // The first request is sent before location setup, so it uses whatever coordinates Common
        // holds at that moment.
        refresh();
        reqestMap();
    }

    private void refresh() {
        // A page-1 response without results leaves an empty list here.
        if (all_list != null) {
            all_list.clear();
            // The adapter is reset on the emptied list, so the old rows disappear while the page-1
            // request is pending.
            lv_list.setAdapter(new TrafficAdapter(TrafficActivity.this, all_list));
        }
        page = 1;
        // Bumping generation invalidates any request still in flight, such as a load-more of page
        // 3 for the previous keyword.
        generation++;
        getInfo();
    }

    private void getInfo() {
        final int gen = generation;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(TrafficActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (gen != generation) {
                    return;
                }
                TrafficData spotData = new Gson().fromJson(data, TrafficData.class);
                if (spotData.getStatus() == 1) {
                    list = spotData.getResult();
                    if (list != null) {
                        // Load-more stays on only after a full page: with Common.pagesize "10", 10
                        // rows keep it on and 7 rows turn it off. A null result leaves the footer
                        // as it was.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the rows and later pages append. When status is not 1,
                    // all_list keeps its current rows and they are shown again below.
                    if (page == 1) {
                        all_list = list != null ? list : new ArrayList<TrafficInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }
                }
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // A new adapter is attached for every accepted reply instead of notifying the old
                // one.
                TrafficAdapter adapter = new TrafficAdapter(TrafficActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // This rolls back a failed load-more: if page 3 fails, page returns to 2 and the
                // next load-more asks for 3 again. Errors from an older generation leave page
                // alone.
                if (page > 1 && gen == generation) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Coordinates are sent longitude first, as "lng,lat".
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("type", "[1,2]");
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Openness/index", map);
    }

    private void reqestMap() {
        //判断有没有定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is matched in onRequestPermissionsResult, which starts location
            // updates only if the user grants the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(this, mLocationListener);
        }
    }

    /**
     * Each successful fix is copied into Common's address and coordinates, where later list
     * requests and item clicks read them. A failed fix is only logged and keeps the previous
     * values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();// 纬度
                    Common.lng = aMapLocation.getLongitude();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If the user grants permission, updates start here, the same way as in reqestMap
                // when permission already exists; a denial only shows a toast asking the user to
                // enable location.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MapUtils.initMap(this, mLocationListener);
                } else {
                    ToastUtils.show("请打开定位权限!");
                }
            }
            default:
                break;
        }
    }
}
