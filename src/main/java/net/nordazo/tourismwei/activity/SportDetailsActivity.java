/*
 * Shows one place's details, fetched from the "/Openness/detail" endpoint by the id in the
 * launching intent: an image banner, name, address, notice text, distance and an embedded web
 * page. initData reads the id, the caller's coordinates and the category name. The name sets both
 * the title and a type that is passed on to the map screen. getInfo then fills the views and keeps
 * the result in info. The address, phone and banner click handlers all read info, so they depend
 * on the details having loaded.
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
import net.nordazo.tourismwei.model.TrafficDetailsData;
import net.nordazo.tourismwei.model.TrafficDetailsInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.FullScreenBaseActivity;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.video.utils.GlideImageLoader;
import net.nordazo.tourismwei.widget.SimpleToolbar;

public class SportDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {
    private SimpleToolbar toolbar;
    private Banner banner;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_distance;
    private LinearLayout ll_address;
    private LinearLayout ll_phone;
    private WebView wv_web;
    private TextView tv_time;

    /**
     * Last successfully loaded details, null until a success reply with a result arrives.
     */
    private TrafficDetailsInfo info;
    private double lat;
    private double lng;
    /**
     * Set from the category name and passed to MapShowActivity as "ty". It stays null for names
     * not listed.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sport_details;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initUI() {

        toolbar = (SimpleToolbar) findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        toolbar.setGoBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        banner = (Banner) findViewById(R.id.banner);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        wv_web = (WebView) findViewById(R.id.wv_web);
        tv_time = (TextView) findViewById(R.id.tv_time);

        WebSettings webSettings = wv_web.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // Enables JavaScript for the page loaded from the details' link URL.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void initEvent() {
        ll_address.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Image paths in the reply are relative. Each is prefixed with Common.imgUri to
                // form the URLs handed to PicActivity, together with the tapped position.
                if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < info.getPicpath().size(); i++) {
                        list.add(Common.imgUri + info.getPicpath().get(i));
                    }
                    Intent intent = new Intent(SportDetailsActivity.this, PicActivity.class);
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
        // Missing coordinates default to 0, which getInfo treats as no location.
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        String name = intent.getStringExtra("name");
        if (name != null){
            toolbar.setMainTitle(name + "详情");
            // Several names share "fun", and only one maps to "sport".
            switch (name){
                case "文体场馆":
                    type = "sport";
                    break;
                case "酒吧":
                    type = "fun";
                    break;
                case "KTV":
                    type = "fun";
                    break;
                case "电影院":
                    type = "fun";
                    break;
                case "夜景":
                    type = "fun";
                    break;
                case "夜游亳州":
                    type = "fun";
                    break;
            }
        }
        // Without an id no request is made, and the screen stays unfilled.
        if (id != null)
            getInfo(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // Ignored until the details have loaded. The map screen gets the place's own
                // coordinates, not the user's.
                if (info != null){
                    Intent map = new Intent(SportDetailsActivity.this, MapShowActivity.class);
                    map.putExtra("lat", info.getLat());
                    map.putExtra("lng", info.getLng());
                    map.putExtra("name", info.getName());
                    map.putExtra("address", info.getAddress());
                    map.putExtra("ty", type);
                    startActivity(map);
                }
                break;
            case R.id.ll_phone:
                // A missing or empty number shows a toast instead of opening the dialer.
                if (info == null || info.getTel() == null || info.getTel().isEmpty())
                    ToastUtils.show("暂无联系方式");
                else {
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + info.getTel());
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
        }
    }

    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                TrafficDetailsData result = gson.fromJson(data, TrafficDetailsData.class);
                if (result.getStatus() == 1 && result.getResult() != null) {
                    info = result.getResult();
                    // The banner is set up and started only when there is at least one image. It
                    // auto-plays, changing every 3000 ms.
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
                    tv_time.setText(info.getNotice());
                    // Hides the distance row when the reply has no distance value. Otherwise the
                    // value is wrapped in a kilometre label.
                    if (info.getDistance() != null && !info.getDistance().equals("")) {
                        tv_distance.setVisibility(View.VISIBLE);
                        String distance = "距您" + info.getDistance() + "公里";
                        tv_distance.setText(distance);
                    } else {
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
        // Both coordinates at 0, the defaults from initData, send an empty location instead of
        // "0.0,0.0".
        if (lat == 0 && lng == 0)
            map.put("location", "");
        else {
            // Uses the same "longitude,latitude" order as the list screen.
            String location = lng + "," + lat;
            map.put("location", location);
        }
        map.put("id", id);
        getUtil.Get("/Openness/detail", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView together with the activity to release its resources.
        if (wv_web != null) {
            wv_web.destroy();
        }
    }
}
