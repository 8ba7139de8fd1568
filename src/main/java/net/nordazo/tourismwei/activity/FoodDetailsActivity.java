/*
 * Shows the details of one food venue. The venue id and the user's coordinates arrive in the
 * launching Intent, and initData passes them to getInfo, which requests "/Food/detail". The
 * success callback fills the image banner, name, address, optional distance line and an embedded
 * web page from the parsed result. That result is kept in the info field, which the address, phone
 * and banner click handlers read, so those taps only have data to act on after the response has
 * arrived. initEvent attaches listeners to views that initUI looks up.
 */
package net.nordazo.tourismwei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.FoodDetailsData;
import net.nordazo.tourismwei.model.FoodDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.video.utils.GlideImageLoader;
import net.nordazo.tourismwei.widget.SimpleToolbar;

public class FoodDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private Banner banner;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_distance;
    private LinearLayout ll_address;
    private LinearLayout ll_phone;
    private WebView wv_web;
    /**
     * Null until a successful response from getInfo; the address and phone handlers check for this
     * before using it.
     */
    private FoodDetailsInfo info;
    /**
     * The user's position from the Intent, 0 when the extra is absent; getInfo treats lat and lng
     * both being 0 as no known location.
     */
    private double lat;
    private double lng;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_food_details;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initUI() {
        SimpleToolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setMainTitle("美食详情");
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        banner = findViewById(R.id.banner);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_distance = findViewById(R.id.tv_distance);
        ll_address = findViewById(R.id.ll_address);
        ll_phone = findViewById(R.id.ll_phone);
        wv_web = findViewById(R.id.wv_web);

        // Wide-viewport overview mode and JavaScript apply to the page loaded later from the
        // venue's link URL.
        WebSettings webSettings = wv_web.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void initEvent() {
        ll_address.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Full image URLs are built with the same Common.imgUri prefix and order as the
                // banner images, so the tapped position maps to the same picture in PicActivity.
                if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < info.getPicpath().size(); i++) {
                        list.add(Common.imgUri + info.getPicpath().get(i));
                    }

                    Intent intent = new Intent(FoodDetailsActivity.this, PicActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);

        // Without an id no request is made and the views stay empty.
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                if (info != null) {
                    Intent map = new Intent(this, MapShowActivity.class);
                    map.putExtra("lat", info.getLat());
                    map.putExtra("lng", info.getLng());
                    map.putExtra("name", info.getName());
                    map.putExtra("address", info.getAddress());
                    map.putExtra("ty", "food");
                    startActivity(map);
                }
                break;
            case R.id.ll_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; a null or empty
                // number shows a "no contact info" toast instead.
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

    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                FoodDetailsData result = new Gson().fromJson(data, FoodDetailsData.class);
                // Only status 1 with a non-null result updates the screen; any other response
                // leaves the views unchanged.
                if (result.getStatus() == 1 && result.getResult() != null) {
                    info = result.getResult();
                    // The banner is set up only when there are pictures; start() comes last so the
                    // images, animation and 3000 ms auto-play delay are in place before it runs.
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
                    tv_name.setText(info.getName());
                    tv_address.setText(info.getAddress());
                    // The distance is taken as kilometres, e.g. "2.5" becomes "距您2.5公里"; a null or
                    // empty value hides the line.
                    if (info.getDistance()!=null && !info.getDistance().equals("")){
                        tv_distance.setVisibility(View.VISIBLE);
                        String distance = "距您" + info.getDistance() + "公里";
                        tv_distance.setText(distance);
                    }else{
                        tv_distance.setVisibility(View.GONE);
                    }
                    wv_web.loadUrl(info.getLink_url());
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Both coordinates being 0 sends an empty location. Otherwise longitude comes first, e.g.
        // lng 116.4 and lat 39.9 send "116.4,39.9".
        if (lat == 0 && lng == 0) {
            map.put("location", "");
        } else {
            String location = lng + "," + lat;
            map.put("location", location);
        }
        map.put("id", id);
        getUtil.Get("/Food/detail", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView frees the page it holds once the screen closes; the null check
        // covers the case where the view was never looked up.
        if (wv_web != null) {
            wv_web.destroy();
        }
    }
}
