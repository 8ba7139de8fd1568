/*
 * Hosts two tabs, video and alarm, each backed by a fragment inside fl_container, and logs in to
 * the video server when created. onCreate restores the tab index and the fragments, found by the
 * tags "video" and "alarm", from saved state. It then builds the tab bar and shows the chosen tab
 * through switchFragment. switchFragment hides both fragments, then shows the chosen one or
 * creates and adds it, keeping mIndex and the tab bar in step. A successful login result starts
 * NewKeepAliveService.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.uniview.airimos.listener.OnLoginListener;
import com.uniview.airimos.manager.ServiceManager;
import com.uniview.airimos.parameter.LoginParam;
import com.uniview.airimos.service.KeepaliveService;

import java.util.ArrayList;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.video.Fragment.AlarmFragment;
import net.nordazo.tourismwei.video.activity.video.Fragment.VideoFragment;
import net.nordazo.tourismwei.video.base.UrlConstant;

public class VideoMainActivity extends AppCompatActivity implements OnLoginListener,
        KeepaliveService.OnKeepaliveListener {
    /**
     * Titles, selected icons and unselected icons are parallel arrays indexed by tab position, so
     * all three must keep the same length and order.
     */
    private final String[] mTitles = {"视频", "告警"};
    private int mIndex = 0;
    /**
     * Raw list that initTab fills with one tab entry per title.
     */
    private ArrayList mTabEntities = new ArrayList();

    private int[] mIconSelectIds = {
            R.drawable.v_v_selected, R.drawable.v_a_selected};
    private int[] mIconUnSelectIds = {
            R.drawable.v_v_normal, R.drawable.v_a_normal};

    private VideoFragment mVideoFragment = null;
    private AlarmFragment mAlarmFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A fresh start has no saved state and leaves mIndex at 0, the video tab.
            mIndex = savedInstanceState.getInt("currTabIndex"); //恢复fragment页面
        }
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which restores the fragment manager's fragments from
        // saved state. After a recreation this finds the old instances, so switchFragment shows
        // them instead of adding second copies.
        mVideoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("video");
        mAlarmFragment = (AlarmFragment) getSupportFragmentManager().findFragmentByTag("alarm");
        setContentView(R.layout.activity_video_main);
        initTab();
        CommonTabLayout commonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        commonTabLayout.setCurrentTab(mIndex);
        switchFragment(mIndex);
        login();
    }

    private void initTab() {
        for (int i = 0; i < mTitles.length; i++) {
            // The loop index is copied to a final variable so the anonymous entry can capture it;
            // each entry reads all three arrays at that index.
            final int finalI = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitles[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    return mIconSelectIds[finalI];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return mIconUnSelectIds[finalI];
                }
            });
        }
        CommonTabLayout commonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 隐藏fragment，切换到指定页
     */
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // Positions other than 0 and 1 leave both fragments hidden.
        switch (position) {
            case 0:
                // FragmentTransaction.show returns the transaction itself, so a fragment is
                // created and added only when its field is still null.
                if(mVideoFragment == null || transaction.show(mVideoFragment) == null){
                    mVideoFragment = VideoFragment.Companion.getInstance(mTitles[position]);
                    // onCreate uses this tag to find the fragment again after recreation.
                    transaction.add(R.id.fl_container, mVideoFragment,"video");
                }
                break;
            case 1:
                if(mAlarmFragment == null || transaction.show(mAlarmFragment) == null){
                    mAlarmFragment = AlarmFragment.Companion.getInstance(mTitles[position]);
                    transaction.add(R.id.fl_container,mAlarmFragment,"alarm");
                }
                break;
        }
        /*提交事务*/
        mIndex = position;
        CommonTabLayout commonTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        commonTabLayout.setCurrentTab(mIndex);

        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost that this change may be missing from a later restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     *
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mVideoFragment != null) {
            transaction.hide(mVideoFragment);
        }
        if (mAlarmFragment != null) {
            transaction.hide(mAlarmFragment);
        }
    }

    /**
     * 登录请求
     */
    public void login() {
        LoginParam params = new LoginParam();
        params.setServer(UrlConstant.ip);
        // parseInt throws NumberFormatException if the configured port is not a decimal number,
        // which would fail onCreate.
        params.setPort(Integer.parseInt(UrlConstant.port));
        params.setUserName(UrlConstant.username);
        params.setPassword(UrlConstant.password);

        ServiceManager.login(params, this);
    }

    @Override
    public void onLoginResult(long errorCode, String errorDesc) {
        // Only zero counts as success; other codes leave the keepalive service unstarted.
        if (errorCode == 0) {
            startKeepaliveService();
        }
    }

    public void startKeepaliveService() {
        Intent toService = new Intent(this, NewKeepAliveService.class);
        startService(toService);
    }

    @Override
    public void onKeepaliveFailed() {

    }
}
