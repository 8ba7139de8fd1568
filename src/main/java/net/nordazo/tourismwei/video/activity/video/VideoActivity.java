/*
 * Shows one category page for the type chosen by the caller: the intent supplies the title, the
 * type id and an online count, and a single VideoCategoryFragment inside a ViewPager shows the
 * content. initData reads the extras and logs in to the video server with the host, port and
 * account from UrlConstant. A successful login result starts NewKeepAliveService. start relies on
 * initView having already created videoCategoryFragment, because it attaches the presenter to that
 * fragment before asking for category data. Tapping the online area opens VideoStatusActivity with
 * the same type id and name.
 */
package net.nordazo.tourismwei.video.activity.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uniview.airimos.listener.OnLoginListener;
import com.uniview.airimos.manager.ServiceManager;
import com.uniview.airimos.parameter.LoginParam;
import com.uniview.airimos.service.KeepaliveService;

import java.util.ArrayList;
import java.util.List;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.activity.video.Fragment.VideoCategoryFragment;
import net.nordazo.tourismwei.video.adapter.video.BaseFragmentAdapter;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.mvp.contract.VideoSelectAreaContract;
import net.nordazo.tourismwei.video.mvp.presenter.VideoCategoryPresenter;

public class VideoActivity extends BaseActivity implements VideoSelectAreaContract.View, OnLoginListener,
        KeepaliveService.OnKeepaliveListener {
    private String mTitle = null;
    private List<String> tabList = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String name = "景区";
    private String typeId = "-0";
    private VideoCategoryFragment videoCategoryFragment = null;
    private VideoCategoryPresenter mPresenter = new VideoCategoryPresenter();

    @Override
    public int layoutId() {
        return R.layout.video_fragment_video;
    }

    @Override
    public void initData() {
        // getStringExtra returns null when an extra is absent, so a caller that omits typeName or
        // typeId replaces the field defaults with null.
        name = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        login();
    }

    @Override
    public void start() {
        int online = getIntent().getIntExtra("online", 0);
        TextView tv_online = (TextView) findViewById(R.id.tv_online);
        // Appending an empty string turns the count into text; passing the int alone would pick
        // the setText overload that takes a string resource id.
        tv_online.setText(online+"");
        TextView tv = (TextView) findViewById(R.id.toolbar_title_tv);
        tv.setText(name);
        // The fragment, not this activity, is the presenter's view, so category results go to the
        // fragment.
        mPresenter.attachView(videoCategoryFragment);
        // Only the exact id "0" gets a leading minus, giving "-0"; other ids such as "12" are sent
        // unchanged, and so is null.
        if("0".equals(typeId)){
            typeId = "-" + typeId;
        }
        mPresenter.getCategoryData(typeId, null);
    }

    @Override
    public void showCategory(ArrayList<SceneryModel> categoryList) {
        TextView tv_online = (TextView) findViewById(R.id.tv_online);
        // Only an entry with id 0 updates the online count. If several match, the last one wins,
        // and an empty list leaves the value set in start.
        for (SceneryModel sceneryModel : categoryList){
            if(sceneryModel.getId() == 0){
                tv_online.setText(sceneryModel.getTotal()+"");
            }
        }
    }

    @Override
    public void showError(String errorMsg, int errorCode) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void initView() {
        // One empty label for the one fragment added below, so both lists handed to the adapter
        // have the same length.
        tabList.add("");
        TextView title = (TextView) findViewById(R.id.toolbar_title_tv);
        title.setText(name);
        Button homeBtn = (Button) findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created with an empty name and "-0" whatever the intent's extras say.
        videoCategoryFragment = VideoCategoryFragment.Companion.getInstance("", "-0");
        fragments.add(videoCategoryFragment);

        LinearLayout v_online = (LinearLayout) findViewById(R.id.v_online);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(),fragments,tabList));

        v_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoActivity.this, VideoStatusActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("name", name);
                intent.putExtra("state", "");
                startActivity(intent);
            }
        });
    }

    /**
     * 登录请求
     */
    public void login() {
        LoginParam params = new LoginParam();
        params.setServer(UrlConstant.ip);
        // parseInt throws NumberFormatException if the configured port is not a decimal number,
        // and the login is then never sent.
        params.setPort(Integer.parseInt(UrlConstant.port));
        params.setUserName(UrlConstant.username);
        params.setPassword(UrlConstant.password);

        ServiceManager.login(params, this);
    }

    @Override
    public void onLoginResult(long errorCode, String errorDesc) {
        // Zero means success; any other code leaves the keepalive service unstarted.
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
