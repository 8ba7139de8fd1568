/*
 * Shows one traffic entry loaded from "/Openness/detail" by the id in the launch intent, with an
 * optional photo banner, text fields, a distance label and a web page. initData reads the id and
 * the caller's coordinates, and getInfo fills the views and keeps the parsed entry in info. The
 * address and phone rows read info and act only once it has loaded; until then the phone row shows
 * a no-contact toast.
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

public class TrafficDetailsActivity extends FullScreenBaseActivity implements View.OnClickListener {

    private Banner banner;
    private WebView wv_web;
    private TextView tv_name, tv_address, tv_distance, tv_time;
    private LinearLayout ll_phone, ll_address;
    /**
     * Entry from the last successful reply; null until one arrives.
     */
    private TrafficDetailsInfo info;
    /**
     * Caller's coordinates from the intent; both default to 0 when the extras are missing.
     */
    private double lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_traffic_details;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initUI() {
        SimpleToolbar mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setMainTitle("交通出行详情");
        mToolbar.setGoBackClickListener(new View.OnClickListener() {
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
        tv_time = findViewById(R.id.tv_time);

        WebSettings webSettings = wv_web.getSettings();
        // Overview mode zooms the loaded page out to fit the view width, and JavaScript is enabled
        // for the page at link_url.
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
                // Image URLs are rebuilt from info on each click with the same Common.imgUri
                // prefix as the banner, so the tapped position matches an entry in the list.
                if (info.getPicpath() != null && info.getPicpath().size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < info.getPicpath().size(); i++) {
                        list.add(Common.imgUri + info.getPicpath().get(i));
                    }

                    Intent intent = new Intent(TrafficDetailsActivity.this, PicActivity.class);
                    intent.putExtra("list", list);
                    // The full URL list is sent together with the tapped banner index as pos.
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
        // Without an id, no request is made and the screen stays unfilled.
        if (id != null) {
            getInfo(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                if (info != null) {
                    Intent map = new Intent(TrafficDetailsActivity.this, MapShowActivity.class);
                    map.putExtra("lat", info.getLat());
                    map.putExtra("lng", info.getLng());
                    map.putExtra("name", info.getName());
                    map.putExtra("address", info.getAddress());
                    map.putExtra("ty", "traffic");
                    startActivity(map);
                }
                break;
            case R.id.ll_phone:
                if (info != null && info.getTel()!=null&&!info.getTel().isEmpty()) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + info.getTel());
                    intent.setData(data);
                    startActivity(intent);
                } else ToastUtils.show("暂无联系方式");
                break;
        }
    }

    private void getInfo(String id) {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                TrafficDetailsData result = new Gson().fromJson(data, TrafficDetailsData.class);
                // A reply with another status or no result leaves the views and info unchanged.
                if (result.getStatus() == 1 && result.getResult() != null) {
                    info = result.getResult();
                    // The banner is configured and started only when there are pictures, and it
                    // autoplays with a 3000 ms delay between slides.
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

                    // The notice text goes into the time field.
                    tv_time.setText(info.getNotice());

                    // The server's distance is wrapped in a "距您…公里" (kilometres from you) label,
                    // so "2.5" becomes "距您2.5公里"; the label is hidden when the value is null or
                    // empty.
                    if (info.getDistance() != null && !info.getDistance().equals("")) {
                        tv_distance.setVisibility(View.VISIBLE);
                        String distance = "距您" + info.getDistance() + "公里";
                        tv_distance.setText(distance);
                    } else tv_distance.setVisibility(View.GONE);

                    wv_web.loadUrl(info.getLink_url());
                }
            }

            // Failures are ignored: no toast appears and the views keep their layout defaults.
            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // Both coordinates at 0, the getDoubleExtra default, mean no location was passed, so an
        // empty location is sent instead of "0.0,0.0"; otherwise the order is lng,lat.
        if (lat == 0 && lng == 0) {
            map.put("location", "");
        } else {
            String location = lng + "," + lat;
            map.put("location", location);
        }

        map.put("id", id);
        getUtil.Get("/Openness/detail", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_web != null) {
            // Destroying the WebView with the activity releases the page it holds.
            wv_web.destroy();
        }
    }
}
