/*
 * Shows one lodging's details and lets the user choose stay dates and a room before ordering. The
 * flow is initUI, then initEvent, then initData: initData fixes the stay dates (from the caller or
 * a default of tonight only) and requests the details by id. The success callback fills `info`,
 * the image banner and the room list. Every click handler reads the shared `info`, `dateInfo` and
 * `timeData` fields. Choosing new dates goes through getCalendar and comes back in
 * onActivityResult. Tapping a room opens HotelOrderActivity with these fields.
 */
package net.nordazo.tourismwei.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HotelDetailsAdapter;
import net.nordazo.tourismwei.model.CalendarData;
import net.nordazo.tourismwei.model.CalendarItemInfo;
import net.nordazo.tourismwei.model.DateInfo;
import net.nordazo.tourismwei.model.HotelDetailsData;
import net.nordazo.tourismwei.model.HotelDetailsInfo;
import net.nordazo.tourismwei.model.RoomInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.DateUtils;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.video.utils.GlideImageLoader;
import net.nordazo.tourismwei.widget.CustomListView;
import net.nordazo.tourismwei.widget.SimpleToolbar;

// 住宿详情
public class HotelDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {

    private Banner banner;
    private TextView tv_type, tv_name, tv_score, tv_assess, tv_num, tv_address, tv_distance;
    private LinearLayout ll_address, ll_phone, ll_assessment, ll_time;
    private TextView tv_start_time, tv_day, tv_end_time, tv_introduce, tv_service, tv_notice;
    private CustomListView lv_list;

    /**
     * Stays null until the detail request succeeds, so every handler except the banner and
     * room-list ones checks it before use.
     */
    private HotelDetailsInfo info;
    /**
     * One-line summary of the chosen stay, passed to the order screen. It is rebuilt every time
     * the dates change so it always matches `dateInfo`.
     */
    private String timeData;
    /**
     * Never null once initData has run: it is either taken from the intent or built as a one-night
     * default.
     */
    private DateInfo dateInfo;
    /**
     * The user's position from the caller's intent, sent to the server so it can return a
     * distance. A value of 0 means no position was given.
     */
    private double lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_hotel_details;
    }

    /**
     * initEvent and initData dereference every view found here, so this lookup has to run before
     * either of them.
     */
    @Override
    public void initUI() {
        SimpleToolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setMainTitle("住宿详情");

        banner = findViewById(R.id.banner);
        tv_type = findViewById(R.id.tv_type);
        tv_name = findViewById(R.id.tv_name);
        tv_score = findViewById(R.id.tv_score);
        tv_assess = findViewById(R.id.tv_assess);
        tv_num = findViewById(R.id.tv_num);
        tv_address = findViewById(R.id.tv_address);
        tv_distance = findViewById(R.id.tv_distance);
        ll_address = findViewById(R.id.ll_address);
        ll_phone = findViewById(R.id.ll_phone);
        ll_assessment = findViewById(R.id.ll_assessment);
        ll_time = findViewById(R.id.ll_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_day = findViewById(R.id.tv_day);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_service = findViewById(R.id.tv_service);
        tv_notice = findViewById(R.id.tv_notice);

        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    public void initEvent() {
        ll_assessment.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        // Rebuilds full image URLs by prefixing Common.imgUri to each stored path and passes the
        // tapped index, so the viewer opens on the same picture.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < info.getPicpath().size(); i++) {
                        list.add(Common.imgUri + info.getPicpath().get(i));
                    }
                    Intent intent = new Intent(HotelDetailsActivity.this, PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login fields are reloaded from the "Tourism" preferences only when both are
                // empty in memory. Then, if either one is still empty, the login screen opens and
                // no order is started.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getSharedPreferences("Tourism",
                            Context.MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(HotelDetailsActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // `getTotal` is a string parsed as an integer, and a room with 0 or fewer left
                // does nothing when tapped. `position` matches the room list because the adapter
                // was built from the same `info.getRoom()`.
                if (info != null && Integer.valueOf(info.getRoom().get(position).getTotal()) > 0) {
                    Intent intent = new Intent(HotelDetailsActivity.this, HotelOrderActivity.class);
                    // The whole details object and the row index are sent, so the order screen
                    // looks up the room itself. The dates are sent both as `dateInfo` and as the
                    // display summary.
                    intent.putExtra("info", info);
                    intent.putExtra("position", position);
                    intent.putExtra("timeData", timeData);
                    intent.putExtra("dateInfo", dateInfo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        dateInfo = (DateInfo) intent.getSerializableExtra("dateInfo");
        // Dates chosen on the calling screen take priority over the default.
        if (dateInfo != null) {
            tv_start_time.setText(dateInfo.getStart() + "\n" + dateInfo.getStart_week());
            tv_end_time.setText(dateInfo.getStop() + "\n" + dateInfo.getStop_week());
            tv_day.setText("共" + dateInfo.getCount() + "晚");
            timeData = dateInfo.getStart() + "至" + dateInfo.getStop() + " " + tv_day.getText().toString();
        } else {
            Calendar calendar = Calendar.getInstance();
            String day = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            String today = calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            tv_start_time.setText(day + "\n" + DateUtils.getWeek(today));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String stop_day = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            String tomorrow = calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            tv_end_time.setText(stop_day + "\n" + DateUtils.getWeek(tomorrow));
            // This branch never sets `tv_day`, so its text here is whatever the layout shows at
            // first.
            timeData = day + "至" + stop_day + " " + tv_day.getText().toString();
            // The last argument is the night count (1), which the order screen multiplies into the
            // price.
            dateInfo = new DateInfo(day, stop_day, today, tomorrow, "今天", "明天", 1);
        }
        // These are read after the date setup but before getInfo, because getInfo builds its
        // location parameter from them. A missing extra becomes 0.
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                getCalendar();
                break;
            case R.id.ll_phone:
                // ACTION_DIAL only fills the dialer with the number, so the user still has to
                // place the call. A null or empty phone number shows a toast instead.
                if (info != null && info.getTel() != null && !info.getTel().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + info.getTel());
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    ToastUtils.show("暂无联系方式");
                }
                break;
            case R.id.ll_address:
                if (info != null) {
                    // Passes the lodging's own coordinates from the server, not the user position
                    // taken from the intent.
                    Intent map = new Intent(HotelDetailsActivity.this, MapShowActivity.class);
                    map.putExtra("lat", info.getLat());
                    map.putExtra("lng", info.getLng());
                    map.putExtra("name", info.getName());
                    map.putExtra("address", info.getAddress());
                    map.putExtra("ty", "hotel");
                    startActivity(map);
                }
                break;
            case R.id.ll_assessment:
                if (info != null) {
                    Intent intent = new Intent(this, AssessmentActivity.class);
                    intent.putExtra("id", info.getId());
                    intent.putExtra("table", "hotel");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 31 is the request code that getCalendar passes to startActivityForResult. A null `data`
        // (the calendar closed without returning one) keeps the current dates, and any returned
        // `dateInfo` refreshes the labels and `timeData` exactly as initData does.
        if (requestCode == 31) {
            if (data == null)
                return;
            dateInfo = (DateInfo) data.getSerializableExtra("dateInfo");
            tv_start_time.setText(dateInfo.getStart() + "\n" + dateInfo.getStart_week());
            tv_end_time.setText(dateInfo.getStop() + "\n" + dateInfo.getStop_week());
            tv_day.setText("共" + dateInfo.getCount() + "晚");
            timeData = dateInfo.getStart() + "至" + dateInfo.getStop() + " " + tv_day.getText().toString();
        }
    }

    /**
     * Sends one GET for the lodging and fills the screen on success. The error callback is empty,
     * so on failure the screen keeps its blank views and `info` stays null.
     */
    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                HotelDetailsData result = new Gson().fromJson(data, HotelDetailsData.class);
                // Only status 1 with a non-null result is used; any other response leaves the
                // screen unchanged.
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        info = result.getResult();

                        // The banner is set up and started only when there are pictures, each
                        // given a full URL through Common.imgUri. It auto-advances every 3000 ms.
                        if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            banner.setImageLoader(new GlideImageLoader());
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < info.getPicpath().size(); i++) {
                                list.add(Common.imgUri + info.getPicpath().get(i));
                            }
                            banner.setImages(list);
                            banner.setBannerAnimation(Transformer.DepthPage);
                            banner.isAutoPlay(true);
                            banner.setDelayTime(3000);
                            banner.setIndicatorGravity(BannerConfig.CENTER);
                            banner.start();
                        }

                        // The adapter receives the same room list that the item-click handler
                        // indexes by position.
                        HotelDetailsAdapter adapter = new HotelDetailsAdapter(HotelDetailsActivity.this, info.getRoom());
                        lv_list.setAdapter(adapter);

                        tv_name.setText(info.getName());
                        tv_score.setText(info.getScore());
                        String assess = info.getGood_count() + "好评";
                        tv_assess.setText(assess);
                        String num = "热度" + info.getMonth_sales();
                        tv_num.setText(num);
                        tv_address.setText(info.getAddress());

                        // The distance label is shown only when the server returned a non-empty
                        // value, and hidden otherwise.
                        if (info.getDistance() != null && !info.getDistance().equals("")) {
                            tv_distance.setVisibility(View.VISIBLE);
                            String distance = "距您" + info.getDistance() + "公里";
                            tv_distance.setText(distance);
                        } else {
                            tv_distance.setVisibility(View.GONE);
                        }

                        // A null star value hides the type label entirely rather than showing an
                        // empty one.
                        if (info.getStar() != null) {
                            tv_type.setVisibility(View.VISIBLE);
                            tv_type.setText(info.getStar());
                        } else {
                            tv_type.setVisibility(View.GONE);
                        }
                        tv_introduce.setText(info.getDescription());
                        tv_service.setText(info.getService());
                        tv_notice.setText(info.getNotice());
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Both zero is treated as no position and sent as an empty string. Otherwise the order is
        // longitude first: lat 30.5 with lng 114.3 gives "114.3,30.5".
        if (lat == 0 && lng == 0) {
            map.put("location", "");
        } else {
            String location = lng + "," + lat;
            map.put("location", location);
        }
        map.put("id", id);
        getUtil.Get("/Hotel/detail", map);
    }

    /**
     * Fetches the calendar data but passes only its number of groups to CalendarActivity. The
     * chosen dates come back through onActivityResult with request code 31, and a failure shows
     * the server's message as a toast.
     */
    private void getCalendar() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                CalendarData calendarData = new Gson().fromJson(data, CalendarData.class);
                if (calendarData.getStatus() == 1) {
                    ArrayList<ArrayList<CalendarItemInfo>> lists = calendarData.getResult();

                    Intent intent = new Intent(HotelDetailsActivity.this, CalendarActivity.class);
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
}
