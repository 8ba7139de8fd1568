/*
 * Entry screen that picks its path from the "is_first" value in the "Tourism" preferences. On a
 * first run it shows a two-page intro pager and asks the server for one channel's entries, opening
 * the first entry's link in a privacy popup. On later runs it loads a background picture and
 * counts down three seconds before opening HomeActivity, unless the device is offline, in which
 * case HomeActivity opens at once. The skip area and the "next" button both store "1" so that
 * later launches take the countdown path. The static block loads three native libraries, and
 * initSettings prepares directories and the SDK.
 */
package net.nordazo.tourismwei.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jovision.AppConsts;
import com.jovision.CommonUtil;
import com.jovision.JniUtil;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.adapter.HomePagerAdapter;
import net.nordazo.tourismwei.model.HomeData;
import net.nordazo.tourismwei.model.HomeInfo;
import net.nordazo.tourismwei.model.TourismData;
import net.nordazo.tourismwei.model.TourismInfo;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.NetUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;
import net.nordazo.tourismwei.utils.ScreenSizeUtils;
import net.nordazo.tourismwei.video.jovision.base.BaseActivity;

public class StartActivity extends BaseActivity {

    static {
        // Runs once when the class is loaded, before any instance exists; if a library is missing,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to load.
        System.loadLibrary("alu");
        System.loadLibrary("nplayer");
        System.loadLibrary("play");
    }


    private FrameLayout fl_first;
    private ViewPager vp_start;
    private RelativeLayout rl_point;
    private View iv_one;
    private View iv_two;
    private View iv_three;
    private TextView tv_next;
    /**
     * Pages handed to the pager adapter in order, so a page's index equals its pager position (0
     * or 1).
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private LinearLayout ll_time;
    private TextView tv_time;
    private ImageView iv_bg;
    /**
     * Null until getBg gets a response; timeCancel stops it and clears it again.
     */
    private TimeCount timeCount;
    /**
     * "1" once the user has left the intro; any other value, including the default "0", selects
     * the first-run path.
     */
    private String is_first;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Order matters: initUI sets sp and every view that initEvent and initData use.
        initUI();
        initEvent();
        initData();
    }


    public void initUI() {
        sp = getSharedPreferences("Tourism", MODE_PRIVATE);
        // The default "0" means a fresh install, with nothing stored, takes the first-run branch
        // in initData.
        is_first = sp.getString("is_first", "0");
        fl_first = findViewById(R.id.fl_first);
        vp_start = findViewById(R.id.vp_start);
        rl_point = findViewById(R.id.rl_point);
        iv_one = findViewById(R.id.iv_one);
        iv_two = findViewById(R.id.iv_two);
        iv_three = findViewById(R.id.iv_three);
        tv_next = findViewById(R.id.tv_next);
        ll_time = findViewById(R.id.ll_time);
        tv_time = findViewById(R.id.tv_time);
        iv_bg = findViewById(R.id.iv_bg);

        View page_one = getLayoutInflater().inflate(R.layout.start_one, null);
        View page_two = getLayoutInflater().inflate(R.layout.start_two, null);
        mViews.add(page_one);
        mViews.add(page_two);

        vp_start.setAdapter(new HomePagerAdapter(mViews));
    }

    public void initEvent() {
        vp_start.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the point row and hides "next", and page 1 does the reverse, so
                // tv_next is only reachable from the last page.
                if (position == 0) {
                    rl_point.setVisibility(View.VISIBLE);
                    tv_next.setVisibility(View.GONE);
                    iv_one.setBackgroundResource(R.drawable.start_yellow);
                    iv_two.setBackgroundResource(R.drawable.start_white);
                } else if (position == 1) {
                    rl_point.setVisibility(View.GONE);
                    tv_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Skip during the countdown: marks the intro as seen, then cancels the timer before
        // leaving so its onFinish cannot open HomeActivity a second time.
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("is_first", "1");
                // apply updates the in-memory value at once and writes to disk asynchronously, so
                // finishing right after it is fine.
                edit.apply();
                timeCancel();
                Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                StartActivity.this.startActivity(intent);
                StartActivity.this.finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("is_first", "1");
                edit.apply();
                Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                StartActivity.this.startActivity(intent);
                StartActivity.this.finish();
            }
        });
    }

    /**
     * Creates the log, capture, video and download directories before initSDK, which is given the
     * log path; an IOException is only printed, so startup goes on.
     */
    @Override
    protected void initSettings() {
        // 日志设置
        CommonUtil.createDirectory(AppConsts.LOG_PATH);
        CommonUtil.createDirectory(AppConsts.CAPTURE_PATH);
        CommonUtil.createDirectory(AppConsts.VIDEO_PATH);
        CommonUtil.createDirectory(AppConsts.DOWNLOAD_PATH);
        try {
            JniUtil.initSDK(getApplication(), AppConsts.LOG_PATH, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }


    /**
     * Example: is_first "1" and online hides the intro, shows the timer text and background, and
     * calls getBg; is_first "0" shows the intro and calls getAll.
     */
    public void initData() {
        if (is_first.equals("1")) {
            fl_first.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            iv_bg.setVisibility(View.VISIBLE);
            // A returning user with no connection skips the picture request and the countdown
            // entirely.
            if (!NetUtils.isConnected(this)) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else
                getBg();
        } else {
            fl_first.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.GONE);
            iv_bg.setVisibility(View.GONE);
            getAll();
        }
    }

    /**
     * Nothing is shown when the status is not 1, the result is null or empty, or the request
     * fails; only the first entry's link_url is used.
     */
    private void getAll() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                HomeData result = gson.fromJson(data, HomeData.class);
                if (result.getStatus() == 1) {
                    if (result.getResult() != null) {
                        ArrayList<HomeInfo> infos = result.getResult();
                        if (infos != null && infos.size() > 0) {
                            showPop(fl_first, infos.get(0).getLink_url());
                        }
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {

            }
        });
        HashMap<String, String> map = new HashMap<>(2);
        map.put("channel", "40");
        getUtil.Get("/Info/channel", map);
    }

    private void showPop(View view, String url) {
        // Width is four fifths of the screen, multiplied before dividing: 1080 px gives 4320 / 5 =
        // 864 px. With focus and outside taps disabled, the popup closes only through fl_cancel.
        EasyPopup easyPopup = EasyPopup.create()
                .setContentView(StartActivity.this, R.layout.pop_privacy)
                .setWidth(ScreenSizeUtils.getInstance(StartActivity.this).getScreenWidth() * 4 / 5)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .apply();
        WebView webView = easyPopup.findViewById(R.id.webView);
        webView.loadUrl(url);
        TextView tvRegister = easyPopup.findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open AboutUsActivity, told apart only by the "name" extra.
                Intent privacy = new Intent(StartActivity.this, AboutUsActivity.class);
                privacy.putExtra("name", "注册协议");
                startActivity(privacy);
            }
        });
        TextView tvPrivacy = easyPopup.findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacy = new Intent(StartActivity.this, AboutUsActivity.class);
                privacy.putExtra("name", "隐私政策");
                startActivity(privacy);
            }
        });
        FrameLayout flCancel = easyPopup.findViewById(R.id.fl_cancel);
        flCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup leaves the intro pager in place.
                easyPopup.dismiss();
            }
        });
        easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Counts down from the duration given to the constructor, showing whole seconds on each tick,
     * and opens HomeActivity when time runs out.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            Intent intent = new Intent(StartActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Integer division truncates: a tick at 2995 ms left shows "2秒", not "3秒".
            String s = millisUntilFinished / 1000 + "秒";
            tv_time.setText(s);
        }
    }

    /**
     * Requests a random picture for the background. The countdown starts on both success and
     * error, so a returning user always moves on to HomeActivity after about three seconds.
     */
    private void getBg() {
        NoProgressGetUtil getUtil = new NoProgressGetUtil(this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                TourismData getData = gson.fromJson(data, TourismData.class);
                if (getData.getStatus() == 1) {
                    // Every level of the response is checked before the first picture path is
                    // used. The picture is shown only when such a path exists.
                    if (getData.getResult() != null && getData.getResult().size() > 0 && getData.getResult().get(0) != null
                            && getData.getResult().get(0).getPicpath() != null && getData.getResult().get(0).getPicpath().size() > 0) {
                        // Common.imgUri is prefixed to the first picture path from the response.
                        Glide.with(StartActivity.this).load(Common.imgUri + getData.getResult().get(0).getPicpath().get(0)).into(iv_bg);
                    }
                }
                timeCount = null;
                // Created here, after the response, so the three seconds are counted from when the
                // answer arrives.
                timeCount = new TimeCount(3000, 1000);
                timeCount.start();
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                timeCount = new TimeCount(3000, 1000);
                timeCount.start();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", "23");
        map.put("picpath", "1");
        map.put("is_random", "1");
        getUtil.Get("/Info/channel", map);
    }

    /**
     * The null check lets this run from both the skip handler and onDestroy without cancelling
     * twice.
     */
    private void timeCancel() {
        if (timeCount != null) {
            timeCount.cancel();//停止计时器
            timeCount = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so it cannot start HomeActivity after this activity is
        // destroyed.
        timeCancel();
    }
}
