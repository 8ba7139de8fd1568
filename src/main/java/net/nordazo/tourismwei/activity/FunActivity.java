/*
 * Lists nearby night-time venues in pages, filtered by the search box's keyword, and opens four
 * category screens or a venue's detail screen. refresh clears the list, bumps listGeneration and
 * reloads page 1; load-more increments page and fetches the next page; every edit to the search
 * box calls refresh. Each request remembers the generation it started under, so replies from an
 * older keyword or reset are dropped. Page 1 replaces all_list and later pages append to it. The
 * location listener writes Common.lat and Common.lng, which requests and the detail intent read;
 * initData starts the first load before asking for location, so that query uses whatever Common
 * already holds.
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
import net.nordazo.tourismwei.adapter.FunAdapter;
import net.nordazo.tourismwei.model.TrafficData;
import net.nordazo.tourismwei.model.TrafficInfo;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class FunActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout sr_fresh;
    private EditText et_search;
    private LinearLayout ll_bar;
    private LinearLayout ll_movie;
    private LinearLayout ll_park;
    private LinearLayout ll_ktv;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;

    /**
     * all_list accumulates every page and backs the adapter; list holds only the latest reply's
     * result.
     */
    private ArrayList<TrafficInfo> all_list = new ArrayList<>();
    private ArrayList<TrafficInfo> list = new ArrayList<>();

    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    private String keyword = "";
    /**
     * Incremented by each refresh. getInfo captures it so that callbacks from an earlier list can
     * be recognised and ignored.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_fun;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });

        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("夜游亳州");
        sr_fresh = findViewById(R.id.sr_fresh);
        et_search = findViewById(R.id.et_search);
        ll_bar = findViewById(R.id.ll_bar);
        ll_movie = findViewById(R.id.ll_movie);
        ll_park = findViewById(R.id.ll_park);
        ll_ktv = findViewById(R.id.ll_ktv);
        ll_no_data = findViewById(R.id.ll_no_data);
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_bar.setOnClickListener(this);
        ll_ktv.setOnClickListener(this);
        ll_movie.setOnClickListener(this);
        ll_park.setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));

        sr_fresh.setEnableNestedScroll(true);
        // Pull-to-refresh is off, so new data comes only from load-more at the bottom or from
        // refresh.
        sr_fresh.setEnableRefresh(false);

        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request so that getInfo asks for the next page;
                // onHttpError undoes this if the request fails.
                page++;
                getInfo();
                // The footer is stopped right away rather than when the response arrives.
                sr_fresh.finishLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(FunActivity.this, SportDetailsActivity.class);
                // position indexes all_list, which is the list backing the adapter currently set
                // on lv_list.
                intent.putExtra("id", all_list.get(position).getId());
                intent.putExtra("lat", Common.lat);
                intent.putExtra("lng", Common.lng);
                intent.putExtra("name", "夜游亳州");
                startActivity(intent);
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
                // Each keystroke starts a fresh page-1 request, and replies still in flight for
                // the old keyword are discarded by the generation check.
                keyword = editable.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {
        refresh();
        reqestMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bar:
                Intent bar = new Intent(this, SportActivity.class);
                bar.putExtra("name", "酒吧");
                startActivity(bar);
                break;
            case R.id.ll_ktv:
                Intent ktv = new Intent(this, SportActivity.class);
                ktv.putExtra("name", "KTV");
                startActivity(ktv);
                break;
            case R.id.ll_movie:
                Intent movie = new Intent(this, SportActivity.class);
                movie.putExtra("name", "电影院");
                startActivity(movie);
                break;
            case R.id.ll_park:
                Intent park = new Intent(this, SportActivity.class);
                park.putExtra("name", "夜景");
                startActivity(park);
                break;
        }

    }

    /**
     * 加载数据，从第1页开始
     */
    private void refresh() {
        // Clearing the list and resetting the adapter empties the screen at once while page 1
        // loads.
        if (all_list != null) {
            all_list.clear();
            lv_list.setAdapter(new FunAdapter(FunActivity.this, all_list));
        }

        listGeneration++;
        page = 1;
        getInfo();
    }

    private void getInfo() {
        final int requestGeneration = listGeneration;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(FunActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // A refresh happened after this request was sent, for example because the keyword
                // changed, so this page belongs to an old list and is discarded.
                if (requestGeneration != listGeneration) {
                    return;
                }
                TrafficData spotData = new Gson().fromJson(data, TrafficData.class);
                if (spotData.getStatus() == 1) {
                    list = spotData.getResult();

                    if (list != null) {
                        // A reply shorter than the page size means the last page was reached. With
                        // a page size of 10, a reply of 7 items turns load-more off and a reply of
                        // 10 keeps it on. Integer.valueOf throws if Common.pagesize is not
                        // numeric.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            //全部加载完成（加载完全部数据）
                            sr_fresh.setEnableLoadMore(false);
                        } else {
                            sr_fresh.setEnableLoadMore(true);
                        }
                    }

                    // Page 1 replaces the whole list with the response; later pages append to it.
                    // A null result on page 1 leaves all_list empty, which shows the empty view
                    // below.
                    if (page == 1) {
                        all_list = list != null ? list : new ArrayList<TrafficInfo>();
                    } else if (list != null) {
                        all_list.addAll(list);
                    }

                }

                // This runs even when the status is not 1, so a failed page leaves whatever
                // all_list already held, or shows the empty view.
                if (all_list == null || all_list.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                // The adapter is rebuilt on every accepted reply rather than notified of changes.
                FunAdapter adapter = new FunAdapter(FunActivity.this, all_list);
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Only a request from the current generation rolls page back. A failed load of
                // page 3 returns page to 2, so the next load-more retries page 3, and page 1 is
                // never lowered.
                if (requestGeneration == listGeneration && page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // Location is sent as "longitude,latitude".
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("type", "[3,4,5,6]");

        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        // The requested count is the same page size used above to detect the last page.
        map.put("num", Common.pagesize);

        getUtil.Get("/Openness/index", map);
    }

    /**
     * Asks for fine location with request code 1 if it is not yet granted; otherwise it starts
     * location updates straight away through MapUtils.initMap.
     */
    private void reqestMap() {
        //先判断有没有权限
        if (ContextCompat.checkSelfPermission(FunActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FunActivity.this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(FunActivity.this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result is checked, matching the single permission that was
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许权限，有调用
                    MapUtils.initMap(FunActivity.this, mLocationListener);
                } else {
                    //拒绝权限，做出对应提示
                    ToastUtils.show("请打开定位权限!");
                }
                break;
            default:
        }
    }

    //声明mLocationListener回调，在获取到位置信息后会执行回调方法
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only error code 0 updates the shared Common fields. The list is not reloaded here,
            // so new coordinates take effect on the next getInfo call or detail click.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();

                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

}
