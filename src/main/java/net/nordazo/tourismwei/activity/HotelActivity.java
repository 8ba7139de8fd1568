/*
 * Shows a paged list of hotels from "/Hotel/index", narrowed by type, district, distance, price
 * order, keyword and the device location, along with a check-in/check-out date pair. initData sets
 * today and tomorrow as the default dates. When online it starts location and loads page 1; when
 * offline it restores the last cached response. Filter tabs open one shared PopupWindow built by
 * initPopupWindow, and choosing a filter calls setFirst, which resets the list and page before
 * getInfo fetches again. Load-more raises page and getInfo appends through setList. Location is
 * read from the static Common fields, which mLocationListener fills.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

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
import net.nordazo.tourismwei.utils.ACache;
import net.nordazo.tourismwei.utils.BaseActivity;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.KeyboardUtils;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.widget.CustomListView;

public class HotelActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout sr_fresh;
    private CustomListView lv_list;
    private LinearLayout ll_type, ll_area, ll_distance, ll_price, ll_get_address, ll_time;
    private TextView tv_type, tv_area, tv_distance, tv_price, tv_address, tv_start_week, tv_start_time, tv_stop_week, tv_end_time;
    private ImageView iv_price;
    private EditText et_search;
    private Button btn_search;
    /**
     * Hotels currently shown. setList replaces it with the page-1 result and appends later pages,
     * and item clicks index into it.
     */
    private ArrayList<HotelListInfo> all_list = new ArrayList<>();
    /**
     * 1-based page number sent as "page". It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    /**
     * getInfo sends each of these filter values only when it is non-empty, so an empty string
     * means no filter.
     */
    private String distance = "";//距离
    private String price = "";//价格
    private String keyword = "";//关键字
    private String district = "";//地区
    private String type = "";//类型
    /**
     * The single dropdown for the filter tabs. The dismiss paths in the popup set it back to null.
     */
    private PopupWindow popupWindow;
    /**
     * Items of the popup that is open. Item clicks read array[i], so it must still hold the list
     * that was shown.
     */
    private String[] array;
    /**
     * Parallel to names: area[i] is names.get(i).getName(), and the same index gives the district
     * id.
     */
    private String[] area;
    /**
     * Display strings for the two dates (month and day) and their week labels, shown in the
     * header.
     */
    private String start, stop, start_week, stop_week;
    private ArrayList<IdAndName> names;
    /**
     * Date selection passed to the detail screen. The calendar result replaces it.
     */
    private DateInfo dateInfo;
    /**
     * Holds the last raw hotel-list JSON under "hotel_list" for offline start-up.
     */
    private ACache aCache;

    /**
     * Location arrives through this callback after MapUtils.initMap. On error code 0 it shows the
     * address and stores it with lat/lng in Common, which getInfo and the map and detail intents
     * read. The first list request in initData can run before this callback fires. Non-zero codes
     * are only logged.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    String address = aMapLocation.getAddress();
                    tv_address.setText(address);
                    Common.address = address;
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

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
        // Looks up every view field. initEvent and initData use these fields, so this must run
        // before them. The back button hides the keyboard of et_search before finishing.
        LinearLayout ll_title_go_back = (LinearLayout) findViewById(R.id.ll_title_go_back);
        ll_title_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(et_search);
                finish();
            }
        });
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("住宿");
        sr_fresh = (SmartRefreshLayout) findViewById(R.id.sr_fresh);
        lv_list = (CustomListView) findViewById(R.id.lv_list);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_get_address = (LinearLayout) findViewById(R.id.ll_get_address);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_start_week = (TextView) findViewById(R.id.tv_start_week);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_stop_week = (TextView) findViewById(R.id.tv_stop_week);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
    }

    @Override
    public void initEvent() {
        ll_get_address.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        // Only load-more is used: pull-to-refresh is turned off below, and the footer drives
        // paging.
        sr_fresh.setRefreshHeader(new ClassicsHeader(this));
        sr_fresh.setRefreshFooter(new ClassicsFooter(this));
        sr_fresh.setEnableNestedScroll(true);
        sr_fresh.setEnableRefresh(false);//不需要刷新功能
        sr_fresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised first so getInfo requests the next page. finishLoadMore runs
                // at once without waiting for the response, and onHttpError rolls the page back.
                page++;
                getInfo();
                sr_fresh.finishLoadMore();
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used as the index into all_list, and rows with a negative id are
                // skipped.
                if (l >= 0) {
                    Intent intent = new Intent(HotelActivity.this, HotelDetailsActivity.class);
                    intent.putExtra("id", all_list.get((int) l).getId());
                    intent.putExtra("lat", Common.lat);
                    intent.putExtra("lng", Common.lng);
                    // The current date selection goes with the hotel id and coordinates to the
                    // detail screen.
                    intent.putExtra("dateInfo", dateInfo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The cache must be ready before getInfo's success callback writes to it.
        aCache = ACache.get(this);
        tv_address.setText(Common.address);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The dash-separated day string has no zero
        // padding, so single-digit months and days stay one digit.
        start = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String start_day = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        tv_start_time.setText(start);
        start_week = "今天";
        tv_start_week.setText(start_week);

        // Adding one DATE rolls over month and year ends, so the default stay is always the next
        // day.
        calendar.add(Calendar.DATE, 1);
        stop = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String stop_day = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        tv_end_time.setText(stop);
        stop_week = "明天";
        tv_stop_week.setText(stop_week);

        dateInfo = new DateInfo(start, stop, start_day, stop_day, start_week, stop_week, 1);
        // Online: start location and load page 1. Offline: parse the cached JSON through setList
        // with page still 1, so the cached page becomes the whole list. If nothing is cached the
        // list stays empty.
        if (NetUtils.isConnected(this)) {
            reqestMap();
            setFirst();
        } else {
            String hotel_list = aCache.getAsString("hotel_list");
            if (hotel_list != null) {
                HotelListData mData = new Gson().fromJson(hotel_list,HotelListData.class);
                setList(mData);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each filter tab colours its own label main_bg and the other three text_gray before its
        // popup opens.
        switch (view.getId()) {
            case R.id.btn_search:
                // Search text becomes the keyword, and empty text clears the keyword filter, since
                // getInfo leaves out empty values.
                keyword = et_search.getText().toString();
                setFirst();
                break;
            case R.id.ll_area:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_area.setTextColor(getResources().getColor(R.color.main_bg));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                // The area tab has no static item list. getArea fetches districts and opens the
                // popup only after a successful response.
                getArea();
                break;
            case R.id.ll_distance:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.main_bg));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                popupWindow_config(ll_distance);
                break;
            case R.id.ll_get_address:
                Intent map = new Intent(this, MapActivity.class);
                map.putExtra("lat", Common.lat);
                map.putExtra("lng", Common.lng);
                startActivity(map);
                break;
            case R.id.ll_price:
                tv_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.main_bg));
                popupWindow_config(ll_price);
                break;
            case R.id.ll_time:
                getCalendar();
                break;
            case R.id.ll_type:
                tv_type.setTextColor(getResources().getColor(R.color.main_bg));
                tv_area.setTextColor(getResources().getColor(R.color.text_gray));
                tv_distance.setTextColor(getResources().getColor(R.color.text_gray));
                tv_price.setTextColor(getResources().getColor(R.color.text_gray));
                popupWindow_config(ll_type);
                break;
            default:
                break;
        }
    }

    //Activity返回时执行
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 31) {
            if (data != null) {
                dateInfo = (DateInfo) data.getSerializableExtra("dateInfo");
                start = dateInfo.getStart();
                stop = dateInfo.getStop();
                start_week = dateInfo.getStart_week();
                stop_week = dateInfo.getStop_week();
                tv_start_time.setText(start);
                tv_start_week.setText(start_week);
                tv_stop_week.setText(stop_week);
                tv_end_time.setText(stop);
            }
        }
    }

    /**
     * Builds the dropdown for the tab v. tv_choice clears the filter and is shown only for area
     * and type. Row clicks map the chosen index to a filter value, reload from page 1 and close
     * the popup.
     */
    private void initPopupWindow(final View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_choice_item, null);
        ListView lv_choice = (ListView) view.findViewById(R.id.lv_choice);
        TextView tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the label and the filter field, then reloads. For other tabs it
                // only reloads.
                switch (v.getId()) {
                    case R.id.ll_area:
                        tv_area.setText("地区");
                        district = "";
                        break;
                    case R.id.ll_type:
                        tv_type.setText("类型");
                        type = "";
                        break;
                    default:
                        break;
                }
                setFirst();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Picks the items for this tab. Area uses the names fetched by getArea, and the rest come
        // from string resources.
        switch (v.getId()) {
            case R.id.ll_area:
                array = area;
                tv_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_distance:
                array = getResources().getStringArray(R.array.DistanceType);
                tv_choice.setVisibility(View.GONE);
                break;
            case R.id.ll_price:
                array = getResources().getStringArray(R.array.priceType);
                tv_choice.setVisibility(View.GONE);
                break;
            case R.id.ll_type:
                array = getResources().getStringArray(R.array.hotelType);
                tv_choice.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        PopupWindowAdapter adapter = new PopupWindowAdapter(this, array);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (v.getId()) {
                    case R.id.ll_area:
                        tv_area.setText(array[i]);
                        district = names.get(i).getId();
                        setFirst();
                        break;
                    case R.id.ll_distance:
                        // Index 0 clears the distance, and indexes 1 to 4 give "1", "3", "5" and
                        // "10". This only holds while the DistanceType resource keeps that order.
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
                            default:
                                break;
                        }
                        setFirst();
                        break;
                    case R.id.ll_price:
                        tv_price.setText(array[i]);
                        // Index 0 sends "desc", and every other index sends "asc".
                        if (i == 0) {
                            price = "desc";
                        } else {
                            price = "asc";
                        }
                        setFirst();
                        break;
                    case R.id.ll_type:
                        tv_type.setText(array[i]);
                        // Index 0 sends type "2" and index 1 sends "1". Any other index changes
                        // the label but leaves type as it was, yet still reloads.
                        if (i == 0) {
                            type = "2";
                        } else if (i == 1) {
                            type = "1";
                        }
                        setFirst();
                        break;
                    default:
                        break;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Full-width, content-height popup, shown under the tapped tab by popupWindow_config.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x99333333);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A touch handed to the content root dismisses the popup and clears the field. It returns
        // false so the event is not consumed.
        view.setOnTouchListener(new View.OnTouchListener() {//popupwindow消失事件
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
     * Toggles the popup. If one is showing, a tap on any tab only dismisses it, so a second tap is
     * needed to open the next tab's popup. Otherwise it builds a new one for this tab and drops it
     * below the tab.
     */
    private void popupWindow_config(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow(view);
            popupWindow.showAsDropDown(view);
        }
    }

    private void setFirst() {
        // all_list can be null after setList stores a null first-page result. The empty adapter
        // clears the rows at once, before the response arrives.
        if (all_list != null) {
            all_list.clear();
            lv_list.setAdapter(new HotelAdapter(this, all_list));
        }
        page = 1;
        getInfo();
    }

    /**
     * Only status 1 changes the data. Load-more stays on only when a full page arrived: with a
     * pagesize of "10", 10 rows keep it on and 7 turn it off. The adapter is rebuilt every time,
     * so a failed status just redraws the current rows.
     */
    private void setList(HotelListData mData) {
        if (mData.getStatus() == 1) {
            ArrayList<HotelListInfo> list = mData.getResult();
            if (list != null) {
                if (list.size() < (Integer.valueOf(Common.pagesize))) {
                    sr_fresh.setEnableLoadMore(false);
                } else {
                    sr_fresh.setEnableLoadMore(true);
                }
            }
            if (page == 1) {
                all_list = list;
            } else if (list != null) {
                all_list.addAll(list);
            }
        }

        HotelAdapter adapter = new HotelAdapter(this, all_list);
        lv_list.setAdapter(adapter);
    }


    /**
     * Sends the filters, location, page and page size. On success it renders and then caches the
     * raw response for any page, so an offline start can show a later page as the only one.
     */
    private void getInfo() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                HotelListData mData = new Gson().fromJson(data, HotelListData.class);
                setList(mData);
                aCache.put("hotel_list",data);
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again.
                if (page > 1) {
                    page--;
                }
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Longitude comes first, so the value reads "lng,lat".
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        if (!type.isEmpty()) {
            map.put("type", type);
        }
        if (!keyword.isEmpty()) {
            map.put("keyword", keyword);
        }
        if (!district.isEmpty()) {
            map.put("district", district);
        }
        if (!distance.isEmpty()) {
            map.put("distance", distance);
        }
        if (!price.isEmpty()) {
            map.put("price", price);
        }
        map.put("page", String.valueOf(page));
        map.put("num", Common.pagesize);
        getUtil.Get("/Hotel/index", map);
    }

    /**
     * Fetches the calendar. On status 1 it opens CalendarActivity with only the number of result
     * groups as "size", using request code 31, which onActivityResult handles.
     */
    private void getCalendar() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                CalendarData calendarData = new Gson().fromJson(data, CalendarData.class);
                if (calendarData.getStatus() == 1) {
                    ArrayList<ArrayList<CalendarItemInfo>> lists = calendarData.getResult();
                    Intent intent = new Intent(HotelActivity.this, CalendarActivity.class);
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

    /**
     * Districts are fetched again on each tap of the area tab. The loop fills area from names in
     * the same order, and the popup opens after that. Errors and non-1 statuses are silently
     * ignored, so the popup does not appear.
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

    /**
     * Location starts only once fine-location permission is held. If it is missing, permission is
     * requested with code 1 and onRequestPermissionsResult starts location after the grant.
     */
    private void reqestMap() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            MapUtils.initMap(this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.initMap(this, mLocationListener);
            } else {
                ToastUtils.show("请打开定位权限!");
            }
        }
    }

}
