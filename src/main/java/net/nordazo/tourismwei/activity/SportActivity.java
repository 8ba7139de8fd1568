/*
 * Lists nearby places of one category chosen by the launching intent, fetching them page by page
 * from the "/Openness/index" endpoint into a list with a search box and a load-more footer.
 * initData turns the name extra into a type filter, calls refresh() for the first page, then
 * starts the location lookup. The location listener stores coordinates in Common, and later
 * requests read them from there. refresh() resets the page and bumps a generation counter so that
 * replies to requests made before the latest refresh are discarded. Tapping an item opens
 * SportDetailsActivity with the item's id, the stored coordinates and the category name.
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

public class SportActivity extends BaseActivity {

    private TextView tv_title_name;

    private SmartRefreshLayout sr_fresh;
    private EditText et_search;
    private CustomListView lv_list;
    private LinearLayout ll_no_data;

    /**
     * Holds the items of every page loaded for the current search. Item clicks index into it, so
     * it must stay the same list the adapter on the view was built from.
     */
    private ArrayList<TrafficInfo> all_list = new ArrayList<>();
    /**
     * Holds only the items of the most recent page reply.
     */
    private ArrayList<TrafficInfo> list = new ArrayList<>();
    /**
     * Page number sent with the next request. It is reset to 1 by refresh() and advanced by
     * load-more.
     */
    private int page = 1;
    /**
     * Incremented by refresh(). Each request captures its value so that a reply arriving after a
     * newer refresh can be recognised and ignored.
     */
    private int generation = 0;
    /**
     * Current search text, sent as the keyword parameter and replaced on every edit of the search
     * box.
     */
    private String keyword = "";
    /**
     * Type filter set from the name extra in initData. It stays null when the name matches none of
     * the cases.
     */
    private String type;
    private String name;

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
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-to-refresh is off. New result sets start only through refresh(), from initData or
        // the search box, while the footer handles paging.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before requesting it. If that request fails, onHttpError steps
                // the page back, so the next load-more asks for the same page again.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SportActivity.this, SportDetailsActivity.class);
                // The position indexes all_list, the list the current adapter was built from.
                intent.putExtra("id", all_list.get(position).getId());
                intent.putExtra("lat", Common.lat);
                intent.putExtra("lng", Common.lng);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke restarts from page 1 with the new keyword. The generation check
                // drops replies for earlier keystrokes.
                keyword = editable.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {

        name = getIntent().getStringExtra("name");
        if (name != null){
            tv_title_name.setText(name);
            // Only these names set a type. Any other name leaves type null, and the request is
            // sent with that null value.
            switch (name){
                case "酒吧":
                    type = "[3]";
                    break;
                case "KTV":
                    type = "[4]";
                    break;
                case "电影院":
                    type = "[5]";
                    break;
                case "夜景":
                    type = "[6]";
                    break;
                case "文体场馆":
                    type = "[7]";
                    break;
            }
        }

        // The first request goes out before the location lookup starts, so it uses whatever
        // coordinates Common already holds.
        refresh();
        reqestMap();
    }

    /**
     * Clears the shown results and starts over from page 1 with the current keyword and type.
     */
    private void refresh() {
        if (all_list != null) {
            all_list.clear();
            // Setting an adapter over the emptied list clears the view at once, instead of leaving
            // old rows until the reply arrives.
            lv_list.setAdapter(new TrafficAdapter(SportActivity.this, all_list));
        }
        page = 1;
        // For example, typing "a" then "ab" quickly takes generation from 1 to 3. When the reply
        // for generation 2 arrives, 2 != 3, so it is dropped.
        generation++;
        getInfo();
    }

    private void getInfo() {
        final int gen = generation;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (gen != generation) {
                    return;
                }
                Gson gson = new Gson();
                TrafficData spotData = gson.fromJson(data, TrafficData.class);
                if (spotData.getStatus() == 1) {
                    list = spotData.getResult();
                    if (list != null) {
                        // A page shorter than Common.pagesize means there are no more pages. With
                        // a pagesize of "10", a 7-item reply turns load-more off, while a 10-item
                        // reply keeps it on.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }
                    // Page 1 replaces the accumulated list, which becomes null if the reply has no
                    // result. Later pages append to it.
                    if (page == 1) {
                        all_list = list;
                    } else if (list != null) {
                        if (all_list == null) {
                            all_list = new ArrayList<>();
                        }
                        all_list.addAll(list);
                    }
                }
                // The empty-state view shows whenever nothing is accumulated, including after a
                // non-success status on page 1.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                TrafficAdapter adapter = new TrafficAdapter(SportActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Rolls the page back only for a paged request of the current generation, so a
                // stale error cannot change the page count of a newer search.
                if (page > 1 && gen == generation) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // Coordinates are sent as "longitude,latitude".
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("type", type);
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Openness/index", map);
    }

    //地图相关
    private void reqestMap() {
        // Request code 1 here is the code onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.initMap(this, mLocationListener);
            } else {
                //权限被拒绝了
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

    /**
     * On a successful fix, writes the address and coordinates into the shared Common fields, which
     * getInfo reads and item clicks pass on. Failures are only logged and leave the previous
     * values in place.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    Common.address = loc.getAddress();
                    Common.lat = loc.getLatitude();
                    Common.lng = loc.getLongitude();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }
        }
    };
}
