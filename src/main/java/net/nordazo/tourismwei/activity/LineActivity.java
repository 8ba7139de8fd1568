/*
 * Shows a paged, filterable list of tour routes loaded from "/Route/index" and opens a route's
 * details when a row is tapped. Changing the search text, the theme tag, the agency or the price
 * order updates a filter field and calls refresh. refresh resets paging, bumps listGeneration and
 * calls getInfo, whose callback passes the parsed response to setList so it can replace or extend
 * all_list. Theme and agency options are fetched before their shared dropdown popup opens; price
 * options come from resources. Offline, the last cached response is shown, and a location lookup
 * updates the shared coordinates that later requests send.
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
import net.nordazo.tourismwei.adapter.LineAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.LineListData;
import net.nordazo.tourismwei.model.LineListInfo;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.model.TravelData;
import net.nordazo.tourismwei.model.TravelInfo;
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
 * Implements View.OnClickListener so the three filter headers share one onClick dispatch on view
 * id.
 */
public class LineActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout sr_fresh;
    private EditText et_search;
    private LinearLayout ll_theme;
    private TextView tv_theme;
    private LinearLayout ll_price;
    private TextView tv_price;
    private ImageView iv_price;
    private LinearLayout ll_travel;
    private TextView tv_travel;
    private LinearLayout ll_no_data;
    private CustomListView lv_list;

    /**
     * The one dropdown in use at a time. The item, clear and touch handlers null it after
     * dismissing, but popupWindow_config's own dismiss leaves it set.
     */
    private PopupWindow popupWindow;
    /**
     * Labels shown by the popup, shared by all three filters. getThemeInfo or getTravel fills it
     * before its popup is built, so index i lines up with names or travelList.
     */
    private String[] array;
    private ArrayList<IdAndName> names;
    private ArrayList<LineListInfo> all_list = new ArrayList<LineListInfo>();
    private ArrayList<TravelInfo> travelList;

    /**
     * One-based page number sent to the server. refresh resets it, load-more raises it, and a
     * failed current request lowers it again.
     */
    private int page = 1;
    /**
     * keyword, travel, tag and price are sent on every list request; an empty string means that
     * filter is not set.
     */
    private String keyword = "";
    private String travel = "";
    private String tag = "";
    private String price = "";
    private ACache aCache;
    /**
     * Optional criteria from the launching intent; a null value is left out of the request
     * entirely.
     */
    private String custom_gender;
    private String custom_age;
    private String custom_type;
    private String custom_stay;
    private String custom_like;
    /**
     * Bumped on every refresh so that responses to older requests are dropped. For example, typing
     * "a" then "ab" sends requests for generations 1 and 2, and a late reply to generation 1 is
     * ignored.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_line;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so it doesn't linger over the previous
                // screen.
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("线路预订");

        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("旅行社");

        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LineActivity.this, TravelActivity.class);
                startActivity(intent);
            }
        });

        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_theme = (LinearLayout) findViewById(R.id.ll_theme);
        tv_theme = (TextView) findViewById(R.id.tv_theme);
        ll_travel = (LinearLayout) findViewById(R.id.ll_travel);
        tv_travel = (TextView) findViewById(R.id.tv_travel);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_theme.setOnClickListener(this);
        ll_travel.setOnClickListener(this);
        ll_price.setOnClickListener(this);

        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        // Pull-down refresh is off; new data comes from load-more paging or from filter changes
        // calling refresh.
        sr_fresh.setEnableRefresh(false);
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is requested, and the footer is finished at once rather than when
                // the reply arrives. A failed reply rolls page back in getInfo's error handler.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LineActivity.this, LineDetailsActivity.class);
                // position indexes all_list directly, which is the list the current adapter was
                // built on in setList or refresh.
                intent.putExtra("id", all_list.get(position).getId());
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
                // Each text change restarts paging and sends a request; listGeneration keeps only
                // the newest reply.
                keyword = s.toString();
                refresh();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        custom_gender = intent.getStringExtra("custom_gender");
        custom_age = intent.getStringExtra("custom_age");
        custom_type = intent.getStringExtra("custom_type");
        custom_stay = intent.getStringExtra("custom_stay");
        custom_like = intent.getStringExtra("custom_like");

        aCache = ACache.get(this);
        // Online, page 1 is requested and location is set up. Offline, the body of the most
        // recently accepted response is read back from ACache; page is still 1, so setList
        // replaces the list with it.
        if (NetUtils.isConnected(this)) {
            refresh();
            reqestMap();
        } else {
            String line_list = aCache.getAsString("line_list");
            if (line_list != null) {
                LineListData spotData = new Gson().fromJson(line_list, LineListData.class);
                setList(spotData);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Highlights the tapped header and greys the others. Theme and agency first fetch their
        // options and open the popup in the success callback. Price opens at once because its
        // options are a resource array.
        switch (view.getId()) {
            case R.id.ll_theme:
                tv_theme.setTextColor(getResources().getColor(R.color.main_bg));
                tv_travel.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                getThemeInfo();
                break;
            case R.id.ll_travel:
                tv_theme.setTextColor(getResources().getColor(R.color.text_gray));
                tv_travel.setTextColor(getResources().getColor(R.color.main_bg));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                getTravel();
                break;
            case R.id.ll_price:
                tv_theme.setTextColor(getResources().getColor(R.color.text_gray));
                tv_travel.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.main_bg));
                popupWindow_config(ll_price);
                break;
        }
    }

    private void refresh() {
        // Shows an empty list straight away so rows for the old filters vanish while the new
        // request is pending.
        if (all_list != null) {
            all_list.clear();
            lv_list.setAdapter(new LineAdapter(this, all_list));
        }
        listGeneration++;
        page = 1;
        getInfo();
    }

    /**
     * Builds the popup for header v. Every listener here reads v's id to decide which filter a
     * choice applies to.
     */
    private void initPopupWindow(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        TextView tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        tv_choice.setVisibility(View.VISIBLE);
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra "clear" row resets the label and filter for theme or agency and
                // reloads. The price case hides this row, so price order can't be cleared this
                // way.
                switch (v.getId()) {
                    case R.id.ll_theme:
                        tv_theme.setText("类别");
                        tag = "";
                        break;
                    case R.id.ll_travel:
                        tv_travel.setText("旅行社");
                        travel = "";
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
            case R.id.ll_theme:
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_travel:
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_price:
                // Only price loads array here; for theme and agency it already holds the labels
                // fetched by their request callbacks.
                array = getResources().getStringArray(R.array.priceType);
                tv_choice.setVisibility(View.GONE);
                break;
        }

        PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (v.getId()) {
                    case R.id.ll_theme:
                        tv_theme.setText(array[position]);
                        // Index matches names because array was built from names in the same
                        // order; travelList below works the same way.
                        tag = names.get(position).getId();
                        refresh();
                        break;
                    case R.id.ll_travel:
                        tv_travel.setText(array[position]);
                        travel = travelList.get(position).getId();
                        refresh();
                        break;
                    case R.id.ll_price:
                        tv_price.setText(array[position]);
                        // The first price option maps to "desc" and every other option to "asc".
                        if (position == 0) {
                            price = "desc";
                        } else {
                            price = "asc";
                        }
                        refresh();
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // Full width and only as tall as its content, and it is shown below the header by
        // popupWindow_config.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches carry on to the popup's own views.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        // 设置范围背景颜色
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        // 软键盘弹出时不遮挡输入框
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Touches that reach the popup's root layout close the popup; returning false lets the
        // event continue.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the dropdown: if one is showing it is dismissed, otherwise a fresh popup is built
     * for v and shown beneath it.
     */
    private void popupWindow_config(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(v);
            popupWindow.showAsDropDown(v);
        }
    }

    private void setList(LineListData spotData) {
        // Status 1 marks a successful list reply; otherwise all_list keeps its current contents.
        if (spotData.getStatus() == 1) {
            ArrayList<LineListInfo> list = spotData.getResult();
            if (list != null) {
                // A short page means there is no more data. With a page size of "10", a reply of 7
                // items turns load-more off, and a reply of 10 keeps it on.
                if (list.size() < Integer.valueOf(Common.pagesize)) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            // Page 1 replaces the list, even with null, which then shows the no-data view; later
            // pages append and create the list if needed.
            if (page == 1) {
                all_list = list;
            } else if (list != null) {
                if (all_list == null) {
                    all_list = new ArrayList<LineListInfo>();
                }
                all_list.addAll(list);
            }
        }
        // The empty view shows when the list is null or has no items.
        if (all_list != null && all_list.size() != 0) {
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
        // A new adapter is set each time, so the ListView always reflects the current all_list
        // object.
        LineAdapter adapter = new LineAdapter(this, all_list);
        lv_list.setAdapter(adapter);
    }

    private void getInfo() {
        // Captures the generation at send time so the callbacks can tell whether a refresh has
        // happened since.
        final int requestGeneration = listGeneration;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                if (requestGeneration != listGeneration) {
                    return;
                }
                LineListData spotData = new Gson().fromJson(data, LineListData.class);
                setList(spotData);

                // Caches the raw body only after it was accepted and rendered, so the offline path
                // in initData can replay it.
                aCache.put("line_list", data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // page is only stepped back for a current load-more request; page 1 and stale
                // replies leave it alone.
                if (requestGeneration == listGeneration && page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        // Longitude comes first. The values are the shared ones written by mLocationListener, so
        // requests sent before a fix arrives use whatever Common held then.
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("tag", tag);
        map.put("agency_id", travel);
        map.put("price", price);
        if (custom_gender != null) {
            map.put("custom_gender", custom_gender);
        }
        if (custom_age != null) {
            map.put("custom_age", custom_age);
        }
        if (custom_type != null) {
            map.put("custom_type", custom_type);
        }
        if (custom_stay != null) {
            map.put("custom_stay", custom_stay);
        }
        if (custom_like != null) {
            map.put("custom_like", custom_like);
        }
        // The request is sent after the callback is built, so the captured requestGeneration
        // belongs to this exact request.
        getUtil.Get("/Route/index", map);
    }

    private void getThemeInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // On success, names and array are replaced together and the popup opens; a failed
                // request is silently ignored and no popup appears.
                NameData result = new Gson().fromJson(data, NameData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    names = result.getResult();
                    array = new String[names.size()];
                    for (int i = 0; i < names.size(); i++) {
                        array[i] = names.get(i).getName();
                    }

                    popupWindow_config(ll_theme);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        getUtil.Get("/Route/getRouteTag", map);
    }

    private void getTravel() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                // Same flow as getThemeInfo, but it fills travelList, whose ids become the
                // agency_id filter.
                TravelData result = new Gson().fromJson(data, TravelData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    travelList = result.getResult();
                    array = new String[travelList.size()];
                    for (int i = 0; i < travelList.size(); i++) {
                        array[i] = travelList.get(i).getName();
                    }

                    popupWindow_config(ll_travel);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        // Asks for all agencies in a single page of up to 1000 entries.
        map.put("page", "1");
        map.put("num", "1000");
        getUtil.Get("/Route/agencyList", map);
    }

    private void reqestMap() {
        if (ContextCompat.checkSelfPermission(LineActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is matched in onRequestPermissionsResult, which starts location only
            // after a grant.
            ActivityCompat.requestPermissions(LineActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(LineActivity.this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.initMap(LineActivity.this, mLocationListener);
            } else {
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

    /**
     * Writes the latest address and coordinates to shared Common fields. It doesn't reload the
     * list, so a new location only affects the next request.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means the fix succeeded; any other code is logged and the
                // stored location is left unchanged.
                if (amapLocation.getErrorCode() == 0) {
                    Common.address = amapLocation.getAddress();
                    Common.lat = amapLocation.getLatitude();
                    Common.lng = amapLocation.getLongitude();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
}
