/*
 * Shows one scenic spot's details. It reads the spot id from the launching intent, requests the
 * details, and once they arrive fills the image banner, the labels, the buy button and an embedded
 * description page. The coordinates in that response then drive two more requests, for nearby
 * hotels and for food, each shown in a horizontal list that is hidden when empty. Most click
 * handlers check that the details have loaded before opening the map, reviews, booking or image
 * viewer. Separately, a location permission request feeds the device position into the shared
 * Common fields, and the detail request sends those fields as the user's location.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.NearbyFoodAdapter;
import net.nordazo.tourismwei.adapter.NearbyHotelAdapter;
import net.nordazo.tourismwei.model.BaseListResult;
import net.nordazo.tourismwei.model.FoodListData;
import net.nordazo.tourismwei.model.FoodListInfo;
import net.nordazo.tourismwei.model.HotelListData;
import net.nordazo.tourismwei.model.HotelListInfo;
import net.nordazo.tourismwei.model.ScenicSpotDetailsData;
import net.nordazo.tourismwei.model.ScenicSpotDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.NoProgressPostUtil;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.widget.SimpleToolbar;

/**
 * 功能：景区详情
 */

public class ScenicSpotDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {

    /**
     * The right title icon shows the collected state, and tapping it runs the collect request.
     */
    private SimpleToolbar toolbar;

    private Banner banner;

    private TextView tv_name;

    private TextView tv_score;

    private TextView tv_assess;

    private TextView tv_num;

    private TextView tv_address;

    private TextView tv_distance;

    private LinearLayout ll_address;

    private LinearLayout ll_phone;

    private LinearLayout ll_assessment;

    private TextView tv_date;

    private TextView tv_date_intro;

    private TextView tv_notice;

    private Button btn_buy;

    private RelativeLayout rl_more;

    private LinearLayout ll_hotel;

    private HListView lv_hotel;

    private LinearLayout ll_food;

    private RelativeLayout rl_food;

    private HListView lv_food;

    /**
     * Spot id from the "id" intent extra. It is sent with both the detail request and the collect
     * POST. When the extra is absent it stays null and no detail request is made.
     */
    private String id;

    /**
     * Details from the last successful detail response. It is null until then, which is why the
     * click handlers test it before use.
     */
    private ScenicSpotDetailsInfo info;

    /**
     * Nearby hotels from the last successful hotel response. Item clicks index into it by
     * position, and the adapter is built from this same list, so positions line up.
     */
    private ArrayList<HotelListInfo> list;

    /**
     * Nearby food entries, filled and used the same way as the hotel list, for the food row.
     */
    private ArrayList<FoodListInfo> foodList;

    private TextView tv_type;

    private WebView wv_web;

    /**
     * Mirrors whether the spot is collected. It is set from has_collect when details load and
     * flipped after each successful collect POST.
     */
    private boolean love_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scenic_spot_details;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initUI() {
        toolbar = (SimpleToolbar) findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);

        toolbar.setMainTitle("景区详情");
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored credentials are read from the "Tourism" preferences only when both
                // in-memory values are empty. If either is still empty after that, the login
                // screen opens and nothing is posted. If only one was empty in memory, no reload
                // happens and the flow goes on.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(ScenicSpotDetailsActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                // Requiring a non-null has_collect means the collect request runs only after
                // details have loaded with a collect state.
                if (info != null && info.getHas_collect() != null) {
                    love();
                }
            }
        });

        banner = (Banner) findViewById(R.id.banner);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_assess = (TextView) findViewById(R.id.tv_assess);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_distance = (TextView) findViewById(R.id.tv_distance);

        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_assessment = (LinearLayout) findViewById(R.id.ll_assessment);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date_intro = (TextView) findViewById(R.id.tv_date_intro);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);

        ll_hotel = (LinearLayout) findViewById(R.id.ll_hotel);
        lv_hotel = (HListView) findViewById(R.id.lv_hotel);

        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        rl_food = (RelativeLayout) findViewById(R.id.rl_food);
        lv_food = (HListView) findViewById(R.id.lv_food);

        tv_type = (TextView) findViewById(R.id.tv_type);

        wv_web = (WebView) findViewById(R.id.wv_web);

        // Overview mode and JavaScript are set here for the description page that getInfo loads
        // into this WebView.
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void initEvent() {
        ll_address.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_assessment.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        rl_food.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        // The tapped position is looked up in list, the same instance the adapter displays. The
        // null check covers taps before any hotel response.
        lv_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null) {
                    Intent intent = new Intent(ScenicSpotDetailsActivity.this, HotelDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (foodList != null) {
                    Intent intent = new Intent(ScenicSpotDetailsActivity.this, FoodDetailsActivity.class);
                    intent.putExtra("id", foodList.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        // Each image path is rebuilt with the Common.imgUri prefix, so PicActivity receives full
        // URLs plus the tapped index to start from.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < info.getPicpath().size(); i++) {
                        list.add(Common.imgUri + info.getPicpath().get(i));
                    }
                    Intent intent = new Intent(ScenicSpotDetailsActivity.this, PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // An absent extra skips the detail request, but location is still requested below.
        id = getIntent().getStringExtra("id");
        if (id != null) {
            getInfo(id);
        }
        // Location permission is asked for on every load, whether or not an id was supplied.
        reqestMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more:
                Intent hotel = new Intent(ScenicSpotDetailsActivity.this, HotelActivity.class);
                startActivity(hotel);
                break;
            case R.id.rl_food:
                Intent food = new Intent(ScenicSpotDetailsActivity.this, FoodListActivity.class);
                startActivity(food);
                break;
            case R.id.btn_buy:
                // Same credential check as the toolbar's right title: reload from preferences only
                // when both values are empty, and open login if either is still empty.
                if (Common.u_id.equals("") && Common.pwd.equals("")) {
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd", "");
                    Common.u_id = sp.getString("u_id", "");
                    if (Common.u_id.equals("") || Common.pwd.equals("")) {
                        Intent intent = new Intent(ScenicSpotDetailsActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                if (info != null && info.getId() != null) {
                    // Only a can_buy value of exactly 1 allows booking. Any other value shows a
                    // toast and stops before ScenicBookActivity opens.
                    if (info.getCan_buy() != 1) {
                        ToastUtils.show("该景区暂未开通网上购票功能");
                        return;
                    }
                    Intent book = new Intent(ScenicSpotDetailsActivity.this, ScenicBookActivity.class);
                    // The whole details model is handed to the booking screen as an extra.
                    book.putExtra("info", info);
                    startActivity(book);
                }
                break;
            case R.id.ll_address:
                if (info != null) {
                    Intent map = new Intent(ScenicSpotDetailsActivity.this, MapShowActivity.class);
                    map.putExtra("lat", info.getLat());
                    map.putExtra("lng", info.getLng());
                    map.putExtra("name", info.getName());
                    map.putExtra("address", info.getAddress());
                    // "ty" is set to "scenic" to mark the kind of place shown on the map screen.
                    map.putExtra("ty", "scenic");
                    startActivity(map);
                }
                break;
            case R.id.ll_assessment:
                if (info != null) {
                    Intent intent = new Intent(ScenicSpotDetailsActivity.this, AssessmentActivity.class);
                    intent.putExtra("id", info.getId());
                    // "table" is set to "scenic", paired with the spot id, to select which reviews
                    // AssessmentActivity loads.
                    intent.putExtra("table", "scenic");
                    startActivity(intent);
                }
                break;
            case R.id.ll_phone:
                // A null or empty phone number shows a toast instead. ACTION_DIAL only pre-fills
                // the dialer; it does not place the call.
                if (info != null && info.getTel() != null && !info.getTel().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + info.getTel());
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    ToastUtils.show("暂无联系方式");
                }
                break;
        }
    }

    /**
     * Posts the collect request for this spot. On status 1 the local flag and the toolbar icon are
     * flipped, whatever they were before. The server's info message is shown as a toast for any
     * parsed response.
     */
    private void love() {
        NoProgressPostUtil postUtil = new NoProgressPostUtil(ScenicSpotDetailsActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                BaseListResult loginData = new Gson().fromJson(data, BaseListResult.class);
                if (loginData.getStatus() == 1) {
                    if (love_flag) {
                        love_flag = false;
                        toolbar.setRightTitleDrawable(R.mipmap.scenic_collect);
                    } else {
                        love_flag = true;
                        toolbar.setRightTitleDrawable(R.mipmap.scenic_collected);
                    }
                }
                ToastUtils.show(loginData.getInfo());
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Uses the id from the intent, not info's id; both name the spot this screen was opened
        // for.
        map.put("id", id);
        map.put("member_id", Common.u_id);
        postUtil.Post("/Scenic/addCollect", map);
    }

    /**
     * The location argument is "lng,lat" built from the spot's coordinates in getInfo. It asks for
     * the first page with 5 entries per page.
     */
    private void getHotel(String location) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(ScenicSpotDetailsActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                HotelListData mData = new Gson().fromJson(data, HotelListData.class);
                if (mData.getStatus() == 1) {
                    list = mData.getResult();
                    if (list != null && list.size() > 0) {
                        ll_hotel.setVisibility(View.VISIBLE);
                        NearbyHotelAdapter adapter = new NearbyHotelAdapter(ScenicSpotDetailsActivity.this, list);
                        lv_hotel.setAdapter(adapter);
                    } else {
                        // An empty or null result hides the whole hotel section. A status other
                        // than 1 leaves the visibility as it was.
                        ll_hotel.setVisibility(View.GONE);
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
        map.put("page", "1");
        map.put("num", "5");
        getUtil.Get("/Hotel/index", map);
    }

    /**
     * Mirrors getHotel for the food section: same "lng,lat" location, first page, 5 per page, and
     * hidden when the result is empty.
     */
    private void getFood(String location) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                FoodListData spotData = new Gson().fromJson(data, FoodListData.class);
                if (spotData.getStatus() == 1) {
                    foodList = spotData.getResult();
                    if (foodList != null && foodList.size() > 0) {
                        ll_food.setVisibility(View.VISIBLE);
                        NearbyFoodAdapter adapter = new NearbyFoodAdapter(ScenicSpotDetailsActivity.this, foodList);
                        lv_food.setAdapter(adapter);
                    } else {
                        ll_food.setVisibility(View.GONE);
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
        map.put("page", "1");
        map.put("num", "5");
        getUtil.Get("/Food/index", map);
    }

    /**
     * Requests the spot's details along with the user's location and member id. On status 1 it
     * stores info, fills the screen, and then starts the nearby hotel and food requests. An error
     * only shows a toast.
     */
    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                ScenicSpotDetailsData detailsData = new Gson().fromJson(data, ScenicSpotDetailsData.class);
                if (detailsData.getStatus() == 1) {
                    info = detailsData.getResult();
                    // The banner is set up and started only when there is at least one image path;
                    // start() is called after all the setters.
                    if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                        //设置banner样式
                        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                        //设置图片加载器
                        banner.setImageLoader(new ScenicSpotDetailsActivity.GlideImageLoader());
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < info.getPicpath().size(); i++) {
                            list.add(Common.imgUri + info.getPicpath().get(i));
                        }
                        banner.setImages(list);
                        banner.setBannerAnimation(Transformer.DepthPage);
                        //设置是否自动轮播（不设置则默认自动）
                        banner.isAutoPlay(true);
                        //设置轮播时间
                        banner.setDelayTime(3000);
                        //设置指示器位置（当banner模式中有指示器时）
                        banner.setIndicatorGravity(BannerConfig.CENTER);
                        //banner设置方法全部调用完毕时最后调用
                        banner.start();
                    }
                    // For example, a star of "4A" gives "4A景区", while "其他" is shown as is. A null
                    // star hides the label.
                    if (info.getStar() != null) {
                        tv_type.setText(info.getStar() + "景区");
                        if (info.getStar().equals("其他")) {
                            tv_type.setText("其他");
                        }
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }
                    // The buy button is hidden only when both prices are null or parse to zero.
                    // For example, an adult price of "0.00" with a null child price hides it, and
                    // an adult price of "80" shows it.
                    if ((info.getAdult_price() == null || Double.valueOf(info.getAdult_price()) == 0)
                            && (info.getChild_price() == null || Double.valueOf(info.getChild_price()) == 0)
                            ) {
                        btn_buy.setVisibility(View.GONE);
                    } else {
                        btn_buy.setVisibility(View.VISIBLE);
                    }
                    // Label and colour are set even when the button is hidden. Any can_buy value
                    // other than 1 gets the disabled text and colour.
                    if (info.getCan_buy() != 1) {
                        btn_buy.setBackgroundResource(R.color.travel_bg);
                        btn_buy.setText("暂未开通网上购票");
                    } else {
                        btn_buy.setBackgroundResource(R.color.main_bg);
                        btn_buy.setText("门票预定");
                    }
                    tv_name.setText(info.getName());
                    tv_score.setText(info.getScore());
                    // For example, a good count of 120 gives "120好评", and monthly sales of 35 give
                    // "热度35".
                    String assess = info.getGood_count() + "好评";
                    tv_assess.setText(assess);
                    String num = "热度" + info.getMonth_sales();
                    tv_num.setText(num);
                    tv_address.setText(info.getAddress());
                    // An empty or null distance hides the label. A distance of "3.2" gives
                    // "距您3.2公里".
                    if (info.getDistance() != null && !info.getDistance().equals("")) {
                        tv_distance.setVisibility(View.VISIBLE);
                        String distance = "距您" + info.getDistance() + "公里";
                        tv_distance.setText(distance);
                    } else {
                        tv_distance.setVisibility(View.GONE);
                    }
                    // Opening hours are joined with a dash, for example "08:00-17:30".
                    String date = info.getBegin_time() + "-" + info.getEnd_time();
                    tv_date.setText(date);
                    tv_date_intro.setText(info.getAccess_intro());
                    // The description HTML is loaded from the H5 host, with the spot id, table and
                    // field chosen by query parameters.
                    String intro = UrlConstant.H5_URL + "index_rest.php/H5/description/?table=scenic&field=description&id=" + info.getId();
                    wv_web.loadUrl(intro);
                    tv_notice.setText(info.getNotice());
                    // A has_collect of "1" means collected, and any other non-null value means not
                    // collected. A null leaves the flag and icon unchanged, and the toolbar click
                    // handler also refuses to post in that case.
                    if (info.getHas_collect() != null) {
                        if (info.getHas_collect().equals("1")) {
                            love_flag = true;
                            toolbar.setRightTitleDrawable(R.mipmap.scenic_collected);
                        } else {
                            love_flag = false;
                            toolbar.setRightTitleDrawable(R.mipmap.scenic_collect);
                        }
                    }
                    // Longitude comes first: lng 120.15 and lat 30.28 give "120.15,30.28". Without
                    // both coordinates, neither nearby section is requested.
                    if (info.getLat() != null && info.getLng() != null) {
                        String location = info.getLng() + "," + info.getLat();
                        getHotel(location);
                        getFood(location);
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                ToastUtils.show(desc);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The user's position comes from Common, which mLocationListener fills. Before a fix
        // arrives, the request carries whatever values Common already holds.
        String location = Common.lng + "," + Common.lat;
        map.put("location", location);
        map.put("id", id);
        map.put("member_id", Common.u_id);
        getUtil.Get("/Scenic/detail", map);
    }

    /**
     * The banner passes each prefixed URL string from getInfo as path, and Glide loads it into the
     * slide's ImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    }

    /**
     * Request code 1 here is matched in onRequestPermissionsResult. If permission is already
     * granted, location starts at once.
     */
    private void reqestMap() {
        // 申请定位权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            //进行定位的初始化
            MapUtils.initMap(ScenicSpotDetailsActivity.this, mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array is treated as a denial, so it shows the toast rather
                // than starting location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MapUtils.initMap(ScenicSpotDetailsActivity.this, mLocationListener);
                } else {
                    ToastUtils.show("请打开定位权限!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Error code 0 means a valid fix, and its address, latitude and longitude replace the shared
     * values in Common. Any other code is only logged, leaving the earlier values in place.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Common.address = aMapLocation.getAddress();
                    Common.lat = aMapLocation.getLatitude();
                    Common.lng = aMapLocation.getLongitude();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed when the activity ends so that its page and resources are
        // released.
        if (wv_web != null) {
            wv_web.destroy();
        }
    }
}
