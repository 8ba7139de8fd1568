/*
 * Shows a paged, filterable list of homestay results from the "/Hotel/index" endpoint, always
 * sending type "1", and opens a detail screen when a row is tapped. The filters (keyword,
 * district, distance, price order) live in fields. Any filter change goes through setFirst, which
 * clears the list, resets page to 1 and calls getInfo. Scrolling to the bottom increments page and
 * calls getInfo again. A location fix writes Common.lat, Common.lng and Common.address, which the
 * next request and the detail and map screens read. Stay dates start as today and tomorrow and are
 * replaced by the result of CalendarActivity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HotelAdapter;
import net.nordazo.tourismwei.adapter.PopupWindowAdapter;
import net.nordazo.tourismwei.model.CalendarData;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.model.DateInfo;
import net.nordazo.tourismwei.model.HotelListData;
import net.nordazo.tourismwei.model.HotelListInfo;
import net.nordazo.tourismwei.model.IdAndName;
import net.nordazo.tourismwei.model.NameData;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

// 民宿
public class HomestayActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private LinearLayout ll_area, ll_distance, ll_price, ll_get_address, ll_time;
    private TextView tv_area, tv_distance, tv_price, tv_address, tv_loading, tv_start_week, tv_start_time, tv_stop_week, tv_end_time;
    private ImageView iv_price;
    private Button btn_search;
    private EditText et_search;
    private PopupWindow popupWindow;
    /**
     * array holds the rows of whichever popup is being built; area holds district names in the
     * same order as names.
     */
    private String[] array, area;
    private HotelAdapter adapter;
    /**
     * Index-aligned with area, so the row position picked in the area popup is also the index of
     * the district id here.
     */
    private ArrayList<IdAndName> names;
    /**
     * all_list is what the adapter shows and grows page by page; list holds only the most recent
     * page returned.
     */
    private ArrayList<HotelListInfo> all_list = new ArrayList<>();
    private ArrayList<HotelListInfo> list = new ArrayList<>();
    /**
     * Starts at 1, goes up by one per scroll-triggered load, and is rolled back by one when a
     * later page fails.
     */
    private int page = 1;//当前页
    /**
     * Each filter is sent as a query parameter; an empty string means no filter. Distance holds a
     * km radius as text ("1", "3", "5", "10"), and price is "", "asc" or "desc".
     */
    private String distance = "";//距离
    private String price = "";//价格
    private String keyword = "";//关键词
    private String district = "";//地区
    private String start, start_week, stop, stop_week;
    /**
     * Carries the chosen stay dates to the detail screen; it is rebuilt in initData and replaced
     * in onActivityResult.
     */
    private DateInfo dateInfo;
    private int count = 1;
    /**
     * True while a list request is pending, so scrolling cannot start a second request for the
     * next page.
     */
    private boolean loading = false;//请求中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_hotel;
    }

    @Override
    public void initUi() {
        LinearLayout ll_title_go_back = findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText("民宿");
        lv_list = findViewById(R.id.lv_list);
        ll_area = findViewById(R.id.ll_area);
        tv_area = findViewById(R.id.tv_area);
        ll_distance = findViewById(R.id.ll_distance);
        tv_distance = findViewById(R.id.tv_distance);
        ll_price = findViewById(R.id.ll_price);
        tv_price = findViewById(R.id.tv_price);
        iv_price = findViewById(R.id.iv_price);

        View footer = View.inflate(this, R.layout.hotel_footer, null);
        lv_list.addFooterView(footer);
        tv_loading = findViewById(R.id.tv_loading);
        tv_address = findViewById(R.id.tv_address);
        ll_get_address = findViewById(R.id.ll_get_address);
        ll_time = findViewById(R.id.ll_time);

        tv_start_week = findViewById(R.id.tv_start_week);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_stop_week = findViewById(R.id.tv_stop_week);
        tv_end_time = findViewById(R.id.tv_end_time);

        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
    }

    @Override
    public void initEvent() {
        ll_get_address.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row reports an id of -1, so this skips it; other ids are used
                // directly as indexes into all_list.
                if (id >= 0) {
                    Intent intent = new Intent(HomestayActivity.this, HotelDetailsActivity.class);
                    intent.putExtra("id", all_list.get((int) id).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    intent.putExtra("dateInfo", dateInfo);
                    // Same type value that getInfo sends to the list endpoint.
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        tv_address.setText(Common.address);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. For 5 March, start is "3月5日" and start_day
        // ends in "-3-5", with no zero padding.
        start = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String start_day = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        tv_start_time.setText(start);
        start_week = "今天";
        tv_start_week.setText(start_week);
        // add() rolls over month and year, so 31 December becomes 1 January of the next year for
        // the stop date.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        stop = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String stop_day = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        tv_end_time.setText(stop);
        stop_week = "明天";
        tv_stop_week.setText(stop_week);

        // The final argument 1 matches the initial value of count.
        dateInfo = new DateInfo(start, stop, start_day, stop_day, start_week, stop_week, 1);

        // The first page uses whatever Common.lat and Common.lng hold at this point; reqestMap
        // only updates them when a fix arrives, which affects later requests.
        getInfo();
        reqestMap();
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row, including the footer, is on screen. Example: first
                // visible 10, visible 6, total 16.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    tv_loading.setVisibility(View.VISIBLE);
                    // "暂无更多" is the end marker getInfo sets after a short page; together with
                    // loading it stops duplicate or useless page requests.
                    if (!loading && !tv_loading.getText().toString().equals("暂无更多")) {
                        page++;
                        getInfo();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_get_address: // 打开地图
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("lat", Common.lat);
                intent.putExtra("lng", Common.lng);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            // Highlights the price tab and greys the other two, matching the area and distance
            // cases below.
            case R.id.ll_price: // 价格
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.main_bg));
                // Toggle: "" or "desc" becomes "asc", and "asc" becomes "desc", so the first tap
                // sorts ascending.
                if (price.equals("asc")) {
                    price = "desc";
                    iv_price.setImageResource(R.mipmap.price_up);
                } else {
                    price = "asc";
                    iv_price.setImageResource(R.mipmap.hotel_select);
                }
                setFirst();
                break;
            case R.id.btn_search: // 搜索
                // An empty field clears the keyword filter on the next request.
                keyword = et_search.getText().toString();
                setFirst();
                break;
            case R.id.ll_area: // 地区
                tv_area.setTextColor(getResources().getColor(R.color.main_bg));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                // The area popup is shown only after getArea has fetched the districts.
                getArea();
                break;
            case R.id.ll_distance: // 距离
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.main_bg));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                popupWindow_config(ll_distance);
                break;
            case R.id.ll_time:
                getCalendar();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 31 is the request code used in getCalendar. The returned dateInfo is what the next row
        // tap forwards to the detail screen.
        if (requestCode == 31 && data != null) {
            dateInfo = (DateInfo) data.getSerializableExtra("dateInfo");
            start = dateInfo.getStart();
            stop = dateInfo.getStop();
            start_week = dateInfo.getStart_week();
            stop_week = dateInfo.getStop_week();
            count = dateInfo.getCount();
            tv_start_time.setText(start);
            tv_start_week.setText(start_week);
            tv_stop_week.setText(stop_week);
            tv_end_time.setText(stop);
        }
    }

    /**
     * Builds a fresh popup whose contents depend on the anchor: districts with an "all" entry for
     * ll_area, or the distance choices for ll_distance.
     */
    private void initPopupWindow(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = view.findViewById(R.id.lv_choice);
        TextView tv_choice = view.findViewById(R.id.tv_choice);
        // The "all" entry clears the district filter, restores the tab label and reloads from page
        // 1.
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_area.setText("地区");
                district = "";
                setFirst();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        switch (v.getId()) {
            case R.id.ll_area: // 地区全部
                // area must already be filled by getArea, which calls popupWindow_config only
                // after it has built area.
                array = area;
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_distance: // 距离
                // The order of this resource array has to match the position cases in the click
                // handler below.
                array = getResources().getStringArray(R.array.DistanceType);
                tv_choice.setVisibility(View.GONE);
                break;
        }
        final PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here v is the anchor passed to initPopupWindow, not the tapped row, so it tells
                // which popup is open.
                switch (v.getId()) {
                    case R.id.ll_area: // 地区全部
                        tv_area.setText(array[position]);
                        //拿到地区的id
                        district = names.get(position).getId();
                        setFirst();
                        break;
                    case R.id.ll_distance: // 距离
                        // Position 0 clears the radius and positions 1–4 set it. Any other
                        // position leaves distance unchanged but still reloads.
                        switch (position) {
                            case 0:
                                distance = "";
                                tv_distance.setText("距离");
                                break;
                            case 1: // 1km以内
                                distance = "1";
                                tv_distance.setText("1km");
                                break;
                            case 2: // 3km以内
                                distance = "3";
                                tv_distance.setText("3km");
                                break;
                            case 3: // 5km以内
                                distance = "5";
                                tv_distance.setText("5km");
                                break;
                            case 4: // 10km以内
                                distance = "10";
                                tv_distance.setText("10km");
                                break;
                        }
                        setFirst();
                        break;
                }
                // Dismissing and nulling the field makes the next popupWindow_config build a new
                // popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Returning false lets touches reach the popup's own views as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // 设置点击popupwindow外屏幕其它地方消失
        ColorDrawable dw = new ColorDrawable(0x99333333);
        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(dw);
        // 解决遮挡popup的问题
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A touch on the popup's root view closes it; returning false does not consume the event.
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
     * Acts as a toggle: a second tap on the same tab while the popup is showing closes it instead
     * of rebuilding it.
     */
    private void popupWindow_config(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            this.initPopupWindow(v);
            popupWindow.showAsDropDown(v);
        }
    }

    private void setFirst() {
        // Clearing and notifying before the request makes the old rows disappear at once instead
        // of staying until the response arrives.
        if (all_list != null) {
            all_list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        page = 1;
        getInfo();
    }

    private void getInfo() {
        // Set before the request and cleared in both callbacks, so the scroll listener cannot
        // queue another page meanwhile.
        loading = true;
        NoProgressGetUtil getUtil = new NoProgressGetUtil(HomestayActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                loading = false;
                HotelListData mData = new Gson().fromJson(data, HotelListData.class);
                // Status 1 means success; for any other status, all_list is left as it was but the
                // adapter is still rebuilt below.
                if (mData.getStatus() == 1) {
                    list = mData.getResult();
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    if (list != null) {
                        // A page shorter than Common.pagesize is treated as the last one. Example:
                        // pagesize "10" and 7 results set the end marker.
                        if (list.size() < Integer.valueOf(Common.pagesize)) {
                            tv_loading.setText("暂无更多");
                        } else {
                            tv_loading.setText("加载中...");
                        }
                    }

                    // Page 1 replaces the list (all_list becomes the page object itself); later
                    // pages are appended.
                    if (page == 1) {
                        all_list = list;
                    } else {
                        all_list.addAll(list);
                    }
                }
                // Saves the first visible row and its pixel offset before setAdapter resets the
                // scroll position. For later pages they are restored so the user stays in place.
                int position = lv_list.getFirstVisiblePosition();
                View first = lv_list.getChildAt(0);
                int top = first == null ? 0 : first.getTop();
                adapter = new HotelAdapter(HomestayActivity.this, all_list);
                lv_list.setAdapter(adapter);
                if (page > 1) {
                    lv_list.setSelectionFromTop(position, top);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Rolling back page makes the next scroll to the bottom ask for the same page
                // again.
                if (page > 1) {
                    page--;
                }
                loading = false;
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();
        // Sent as "lng,lat", longitude first.
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("type", "1");
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        map.put("district", district);
        map.put("distance", distance);
        map.put("price", price);

        getUtil.Get("/Hotel/index", map);

    }

    // 获取日历
    private void getCalendar() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(HomestayActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                CalendarData calendarData = new Gson().fromJson(data, CalendarData.class);
                if (calendarData.getStatus() == 1) {
                    ArrayList<ArrayList<CalendarItemInfo>> lists = calendarData.getResult();
                    // Only the number of entries in the calendar result is handed to
                    // CalendarActivity; the dates come back through onActivityResult with code 31.
                    Intent intent = new Intent(HomestayActivity.this, CalendarActivity.class);
                    intent.putExtra("size", lists.size());
                    startActivityForResult(intent, 31);
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });

        HashMap<String, String> map = new HashMap<>();

        getUtil.Get("/Hotel/calendar", map);

    }

    private void getArea() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(HomestayActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                NameData result = new Gson().fromJson(data, NameData.class);
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        names = result.getResult();
                        // Copies names into area in the same order, which the area popup relies on
                        // to map a row back to its id.
                        area = new String[names.size()];
                        for (int i = 0; i < names.size(); i++) {
                            area[i] = names.get(i).getName();
                        }
                        // Errors are ignored in this request, so a failed fetch shows no popup and
                        // no message.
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

    private void reqestMap() {
        // Request code 1 is the one checked in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // 地图定位
            MapUtils.initMap(this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults is empty if the request was interrupted, so the length check keeps
            // index 0 in range.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 地图定位
                MapUtils.initMap(this, mLocationListener);
            } else {
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

    /**
     * Error code 0 means success. A fix updates the address label and the shared Common fields
     * that later list requests and the map and detail screens read; failures are only logged.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    String address = aMapLocation.getAddress();
                    tv_address.setText(address);
                    Common.address = address;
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
