/*
 * Runs the app's main tabbed screen, swapping five fragments inside the fl_text container from a
 * bottom bar of five tabs. It restores saved login fields from the "Tourism" preferences into the
 * static fields of Common, and gates the last tab behind a login check. At start it asks the
 * server for a newer version and can walk the user through download, a signature check and
 * install. It also requests fine location and starts location updates that write latitude and
 * longitude into Common. Weather events from EventBus switch to the second tab and re-post a
 * sticky WeatherShow.
 */
package net.nordazo.tourismwei.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.maning.updatelibrary.InstallUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.fragment.HomeFragment;
import net.nordazo.tourismwei.fragment.InformationFragment;
import net.nordazo.tourismwei.fragment.MineFragment;
import net.nordazo.tourismwei.fragment.MomentFragment;
import net.nordazo.tourismwei.fragment.SuperviseFragment;
import net.nordazo.tourismwei.model.VersionData;
import net.nordazo.tourismwei.model.Weather;
import net.nordazo.tourismwei.model.WeatherShow;
import net.nordazo.tourismwei.utils.ActivityUtils;
import net.nordazo.tourismwei.utils.Common;
import net.nordazo.tourismwei.utils.HttpCallback;
import net.nordazo.tourismwei.utils.MapUtils;
import net.nordazo.tourismwei.utils.NoProgressGetUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for all five tab containers, so one onClick maps view ids to tab
 * indexes.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Each tab has a container, an icon and a label; setTable recolors all fifteen views on every
     * switch so exactly one tab looks selected.
     */
    private LinearLayout ll_home;
    private ImageView iv_home;
    private TextView tv_home;
    private LinearLayout ll_news;
    private ImageView iv_news;
    private TextView tv_news;
    private LinearLayout ll_supervise;
    private ImageView iv_supervise;
    private TextView tv_supervise;
    private LinearLayout ll_moment;
    private ImageView iv_moment;
    private TextView tv_moment;
    private LinearLayout ll_mine;
    private ImageView iv_mine;
    private TextView tv_mine;

    /**
     * Set in initUI; setTable needs it, so no tab can be selected before initUI has run.
     */
    private FragmentManager fragmentManager;

    /**
     * Fragments are created on first selection and then kept, so switching tabs hides and shows
     * them instead of rebuilding them; null means the fragment was never added.
     */
    private HomeFragment homeFragment;
    private InformationFragment infoFragment;
    private SuperviseFragment superviseFragment;
    private MomentFragment momentFragment;
    private MineFragment mineFragment;

    /**
     * Download progress dialog, assigned by dialogShow and dismissed by the download callbacks; it
     * stays null until the first download starts, hence the null checks before dismiss.
     */
    private Dialog dialog;
    /**
     * Both views belong to the dialog built by dialogShow and are updated by onLoading as bytes
     * arrive.
     */
    private ProgressBar mProgressBar;
    private TextView tv_percent;
    /**
     * Location callback handed to MapUtils.initMap; on success it overwrites Common.lat and
     * Common.lng, and on an error or a null location those fields keep their previous values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 marks a successful fix; any other code is only logged.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Common.lat = aMapLocation.getLatitude();//获取纬度
                    Common.lng = aMapLocation.getLongitude();//获取经度
                } else {
                    //定位失败:
                    //错误码errCode:错误码，参考《定位错误码说明》
                    //错误信息errInfo:错误信息，参考《定位错误码说明》
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the layout must be set before initUI looks up views, and
        // initEvent and initData both use the views that initUI finds.
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        // Registers this activity with ActivityUtils, whose removeAll is called on the double-back
        // exit in onKeyDown.
        ActivityUtils.add(HomeActivity.this);
        initUI();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the login fields only when both u_id and pwd are empty; if nothing was saved,
        // getString falls back to "" and the fields stay empty.
        if(Common.u_id.equals("") && Common.pwd.equals("")){
            SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
            Common.pwd = sp.getString("pwd","");
            Common.u_id = sp.getString("u_id","");
            Common.role_id = sp.getString("role_id","");
            Common.phone = sp.getString("phone","");
        }
    }

    /**
     * Supplies the layout resource that onCreate passes to setContentView.
     */
    public int bindLayout() {
        return R.layout.activity_home;
    }

    public void initUI() {

        // Registration is paired with the unregister call in onDestroy; without it
        // onEventMainThread would never receive Weather events.
        EventBus.getDefault().register(this);

        fragmentManager = getSupportFragmentManager();

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        tv_home = (TextView) findViewById(R.id.tv_home);
        ll_news = (LinearLayout) findViewById(R.id.ll_news);
        iv_news = (ImageView) findViewById(R.id.iv_news);
        tv_news = (TextView) findViewById(R.id.tv_news);
        ll_supervise = (LinearLayout) findViewById(R.id.ll_supervise);
        iv_supervise = (ImageView) findViewById(R.id.iv_supervise);
        tv_supervise = (TextView) findViewById(R.id.tv_supervise);
        ll_moment = (LinearLayout) findViewById(R.id.ll_moment);
        iv_moment = (ImageView) findViewById(R.id.iv_moment);
        tv_moment = (TextView) findViewById(R.id.tv_moment);
        ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
    }

    public void initEvent() {
        // All five containers share this activity's onClick, which turns the clicked view id into
        // a tab index.
        ll_news.setOnClickListener(this);
        ll_home.setOnClickListener(this);
        ll_supervise.setOnClickListener(this);
        ll_moment.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. For example, a press at 10,000 ms shows the hint;
        // a press at 11,500 ms (1,500 ≤ 2,000) finishes; a press at 12,500 ms instead would show
        // the hint again. Returning true consumes the key, so the default back handling never
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出亳州旅游", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                ActivityUtils.removeAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void initData() {
        // An extra "type" of "1" shows the profile prompt from complete(); a missing extra is null
        // and is skipped.
        String type = getIntent().getStringExtra("type");
        if(type != null && type.equals("1")){
            complete();
        }
        // role_id is read straight from preferences here, overwriting whatever Common held; only
        // role "2" shows the supervise tab, and any other value, including "", hides it.
        Common.role_id = getSharedPreferences("Tourism",MODE_PRIVATE).getString("role_id","");
        if(Common.role_id.equals("2")){
            ll_supervise.setVisibility(View.VISIBLE);
        }else{
            ll_supervise.setVisibility(View.GONE);
        }
        // The home tab is selected first; the version check and the location request then start
        // without waiting for each other.
        setTable(1);
        getVersion();
        reqestMap();
    }

    @Override
    public void onClick(View view) {
        // Maps each tab container to the index used by setTable; the supervise case can only fire
        // when initData has made that tab visible.
        switch (view.getId()){
            case R.id.ll_home:
                setTable(1);
                break;
            case R.id.ll_news:
                setTable(2);
                break;
            case R.id.ll_supervise:
                setTable(3);
                break;
            case R.id.ll_moment:
                setTable(4);
                break;
            case R.id.ll_mine:
                setTable(5);
                break;
        }
    }

    /**
     * Shows a prompt that cannot be dismissed by back or outside touch; confirm opens
     * PersonCenterActivity and closes it, cancel just closes it. It uses a local Dialog, not the
     * download dialog field.
     */
    public void complete(){
        Dialog dialog = new Dialog(this);
        View view =  LayoutInflater.from(this).inflate(R.layout.person_dialog,null);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,PersonCenterActivity.class);
                startActivity(intent);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view,layoutParams);
        // With both cancel paths turned off, the two buttons are the only way to close the prompt.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 天气查询
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Weather event) {
        // Switches to the second tab first, then posts a sticky WeatherShow; EventBus keeps a
        // sticky event and delivers it to subscribers that register later, so it still arrives
        // after the asynchronous fragment commit in setTable.
        setTable(2);
        EventBus.getDefault().postSticky(new WeatherShow());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initUI so EventBus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    // 获取版本号
    private int packageCode() {
        PackageManager manager = this.getPackageManager();
        // Stays 0 if the package lookup fails, so any server version above 0 then counts as newer.
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private void getVersion(){
        // Parses the response into VersionData; only a status of 1 is acted on, and the prompt
        // appears only when the server version is strictly greater. For example, installed 12 with
        // server "13" shows downloadTips, while server "12" does nothing.
        NoProgressGetUtil getUtil = new NoProgressGetUtil(HomeActivity.this, new HttpCallback() {
            @Override
            public void onHttpSuccess(int backCode, String data, String url) {
                Gson gson = new Gson();
                VersionData getData = gson.fromJson(data,VersionData.class);
                if(getData.getStatus() == 1){
                    int now_version = packageCode();
                    if(now_version < Integer.valueOf(getData.getResult().getVersion())){
                        downloadTips(getData.getResult().getUrl());
                    }
                }
            }

            @Override
            public void onHttpError(int backCode, int respCode, String desc) {
                // Request failures show their description as a toast and nothing else happens.
                ToastUtils.show(desc);
            }
        });

        // The check sends the single query parameter type=2 to /Index/checkVersion.
        Map<String,String> map = new HashMap<>();
        map.put("type","2");
        getUtil.Get("/Index/checkVersion",map);
    }

    /**
     * Downloads the APK with InstallUtils: onStart opens the progress dialog, onLoading updates
     * it, and onComplete closes it and checks the install permission. If granted, install runs; if
     * denied, an alert offers the settings screen, whose own callback installs once permission is
     * granted or shows a toast.
     */
    private void download(String path){
        InstallUtils.with(this)
                .setApkUrl(path)
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        // dialogShow must run before onLoading, because it assigns the progress
                        // bar and percent label that onLoading writes to.
                        dialogShow();
                    }

                    @Override
                    public void onComplete(String path) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        InstallUtils.checkInstallPermission(HomeActivity.this, new InstallUtils.InstallPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                install(path);
                            }

                            @Override
                            public void onDenied() {
                                AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("必须授权才能安装APK，请设置允许安装")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                InstallUtils.openInstallPermissionSetting(HomeActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                                    @Override
                                                    public void onGranted() {
                                                        install(path);
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtils.show("没有安装权限！");
                                                    }
                                                });
                                            }
                                        })
                                        .create();

                                alertDialog.show();
                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The multiplication happens in long before the division, and integer
                        // division truncates. For example, current 3,145,728 of total 12,582,912
                        // gives 314,572,800 / 12,582,912 = 25, shown as "25%".
                        int p = (int) ((current * 100)/total);
                        mProgressBar.setProgress(p);
                        tv_percent.setText(p + "%");
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed download only closes the progress dialog; no message is shown.
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void cancle() {
                        // The library's cancel callback stops the download and closes the dialog,
                        // the same as the dialog's own cancel button.
                        InstallUtils.cancleDownload();
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                })
                .startDownload();
    }


    /**
     * Reads the package name and signatures from the downloaded archive and returns false if they
     * cannot be read, if there are no signatures, or if the name differs from this app's.
     * Otherwise it compares them with the installed package's signatures; Arrays.equals needs the
     * same length and equal elements in the same order.
     */
    private boolean matchesInstalledApp(String apkPath){
        PackageManager manager = getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if(archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)){
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(String path){
        // An APK that fails the package and signature check is never handed to the installer, and
        // the user sees the same toast as for a failed install.
        if(!matchesInstalledApp(path)){
            ToastUtils.show("安装异常");
            return;
        }
        // The callbacks only report the outcome as a toast.
        InstallUtils.installAPK(HomeActivity.this, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                ToastUtils.show("安装成功");
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("安装异常");
            }
        });
    }

    /**
     * Each call builds a new Dialog and replaces the field, so the download callbacks always close
     * the most recent one; its cancel button stops the download and closes it.
     */
    private void dialogShow(){
        dialog = new Dialog(HomeActivity.this);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog,null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
        tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallUtils.cancleDownload();
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * The prompt is a local dialog closed by either button; the download button prefixes
     * Common.imgUri to the path taken from the version response.
     */
    private void downloadTips(final String path){
        final Dialog download_dialog = new Dialog(HomeActivity.this);
        View view = getLayoutInflater().inflate(R.layout.download_tips_dialog,null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_download = (TextView) view.findViewById(R.id.tv_download);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_dialog.dismiss();
            }
        });
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_dialog.dismiss();
                download(Common.imgUri + path);
            }
        });
        download_dialog.setContentView(view);
        download_dialog.show();
    }

    /**
     * Builds one transaction per switch: hide every created fragment, add or show the chosen one,
     * restyle the bar, then commit with a fade. Indexes 1 to 5 match onClick; any other value only
     * hides everything. Index 5 can return early to the login screen.
     */
    private void setTable(int i){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding first keeps only the chosen fragment visible, since every fragment shares the
        // fl_text container.
        hideFragments(transaction);
        switch (i){
            case 1:
                // The first selection adds the fragment; later selections show the kept instance,
                // so its state survives switching.
                if(homeFragment == null){
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_text,homeFragment);
                }else{
                    transaction.show(homeFragment);
                }
                // The selected tab gets the home_select background, its "_s" icon and white text;
                // every other tab gets a white background, its plain icon and home_text color.
                // Each case sets all fifteen views.
                ll_home.setBackgroundColor(getResources().getColor(R.color.home_select));
                ll_news.setBackgroundColor(getResources().getColor(R.color.white));
                ll_supervise.setBackgroundColor(getResources().getColor(R.color.white));
                ll_moment.setBackgroundColor(getResources().getColor(R.color.white));
                ll_mine.setBackgroundColor(getResources().getColor(R.color.white));
                iv_home.setImageResource(R.mipmap.home_page_s);
                iv_news.setImageResource(R.mipmap.home_news);
                iv_supervise.setImageResource(R.mipmap.home_supervise);
                iv_moment.setImageResource(R.mipmap.home_moment);
                iv_mine.setImageResource(R.mipmap.home_mine);
                tv_home.setTextColor(getResources().getColor(R.color.white));
                tv_news.setTextColor(getResources().getColor(R.color.home_text));
                tv_supervise.setTextColor(getResources().getColor(R.color.home_text));
                tv_moment.setTextColor(getResources().getColor(R.color.home_text));
                tv_mine.setTextColor(getResources().getColor(R.color.home_text));
                break;
            case 2:
                if(infoFragment == null){
                    infoFragment = new InformationFragment();
                    transaction.add(R.id.fl_text,infoFragment);
                }else{
                    transaction.show(infoFragment);
                }
                ll_home.setBackgroundColor(getResources().getColor(R.color.white));
                ll_news.setBackgroundColor(getResources().getColor(R.color.home_select));
                ll_supervise.setBackgroundColor(getResources().getColor(R.color.white));
                ll_moment.setBackgroundColor(getResources().getColor(R.color.white));
                ll_mine.setBackgroundColor(getResources().getColor(R.color.white));
                iv_home.setImageResource(R.mipmap.home_page);
                iv_news.setImageResource(R.mipmap.home_news_s);
                iv_supervise.setImageResource(R.mipmap.home_supervise);
                iv_moment.setImageResource(R.mipmap.home_moment);
                iv_mine.setImageResource(R.mipmap.home_mine);
                tv_home.setTextColor(getResources().getColor(R.color.home_text));
                tv_news.setTextColor(getResources().getColor(R.color.white));
                tv_supervise.setTextColor(getResources().getColor(R.color.home_text));
                tv_moment.setTextColor(getResources().getColor(R.color.home_text));
                tv_mine.setTextColor(getResources().getColor(R.color.home_text));
                break;
            case 3:
                if(superviseFragment == null){
                    superviseFragment = new SuperviseFragment();
                    transaction.add(R.id.fl_text,superviseFragment);
                }else{
                    transaction.show(superviseFragment);
                }
                ll_home.setBackgroundColor(getResources().getColor(R.color.white));
                ll_news.setBackgroundColor(getResources().getColor(R.color.white));
                ll_supervise.setBackgroundColor(getResources().getColor(R.color.home_select));
                ll_moment.setBackgroundColor(getResources().getColor(R.color.white));
                ll_mine.setBackgroundColor(getResources().getColor(R.color.white));
                iv_home.setImageResource(R.mipmap.home_page);
                iv_news.setImageResource(R.mipmap.home_news);
                iv_supervise.setImageResource(R.mipmap.home_supervise_s);
                iv_moment.setImageResource(R.mipmap.home_moment);
                iv_mine.setImageResource(R.mipmap.home_mine);
                tv_home.setTextColor(getResources().getColor(R.color.home_text));
                tv_news.setTextColor(getResources().getColor(R.color.home_text));
                tv_supervise.setTextColor(getResources().getColor(R.color.white));
                tv_moment.setTextColor(getResources().getColor(R.color.home_text));
                tv_mine.setTextColor(getResources().getColor(R.color.home_text));
                break;
            case 4:
                if(momentFragment == null){
                    momentFragment = new MomentFragment();
                    transaction.add(R.id.fl_text,momentFragment);
                }else{
                    transaction.show(momentFragment);
                }
                ll_home.setBackgroundColor(getResources().getColor(R.color.white));
                ll_news.setBackgroundColor(getResources().getColor(R.color.white));
                ll_supervise.setBackgroundColor(getResources().getColor(R.color.white));
                ll_moment.setBackgroundColor(getResources().getColor(R.color.home_select));
                ll_mine.setBackgroundColor(getResources().getColor(R.color.white));
                iv_home.setImageResource(R.mipmap.home_page);
                iv_news.setImageResource(R.mipmap.home_news);
                iv_supervise.setImageResource(R.mipmap.home_supervise);
                iv_moment.setImageResource(R.mipmap.home_moment_s);
                iv_mine.setImageResource(R.mipmap.home_mine);
                tv_home.setTextColor(getResources().getColor(R.color.home_text));
                tv_news.setTextColor(getResources().getColor(R.color.home_text));
                tv_supervise.setTextColor(getResources().getColor(R.color.home_text));
                tv_moment.setTextColor(getResources().getColor(R.color.white));
                tv_mine.setTextColor(getResources().getColor(R.color.home_text));
                break;
            case 5:
                // Login gate: when both fields are empty they are reloaded from preferences, and
                // if either is still empty the login screen opens. The return skips commit, so the
                // hides queued above never apply and the current tab and bar stay as they were.
                if(Common.u_id.equals("") && Common.pwd.equals("")){
                    SharedPreferences sp = getSharedPreferences("Tourism", MODE_PRIVATE);
                    Common.pwd = sp.getString("pwd","");
                    Common.u_id = sp.getString("u_id","");
                    if(Common.u_id.equals("") || Common.pwd.equals("")){
                        Intent intent = new Intent(HomeActivity.this, ShowLoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                if(mineFragment == null){
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_text,mineFragment);
                }else{
                    transaction.show(mineFragment);
                }
                ll_home.setBackgroundColor(getResources().getColor(R.color.white));
                ll_news.setBackgroundColor(getResources().getColor(R.color.white));
                ll_supervise.setBackgroundColor(getResources().getColor(R.color.white));
                ll_moment.setBackgroundColor(getResources().getColor(R.color.white));
                ll_mine.setBackgroundColor(getResources().getColor(R.color.home_select));
                iv_home.setImageResource(R.mipmap.home_page);
                iv_news.setImageResource(R.mipmap.home_news);
                iv_supervise.setImageResource(R.mipmap.home_supervise);
                iv_moment.setImageResource(R.mipmap.home_moment);
                iv_mine.setImageResource(R.mipmap.home_mine_s);
                tv_home.setTextColor(getResources().getColor(R.color.home_text));
                tv_news.setTextColor(getResources().getColor(R.color.home_text));
                tv_supervise.setTextColor(getResources().getColor(R.color.home_text));
                tv_moment.setTextColor(getResources().getColor(R.color.home_text));
                tv_mine.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // commit is asynchronous, so the fragment change lands after this method returns.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Hides only fragments that exist; a null field means that tab was never added.
     */
    private void hideFragments(FragmentTransaction transaction){
        if(homeFragment != null){
            transaction.hide(homeFragment);
        }
        if(infoFragment != null){
            transaction.hide(infoFragment);
        }
        if(superviseFragment != null){
            transaction.hide(superviseFragment);
        }
        if(momentFragment != null){
            transaction.hide(momentFragment);
        }
        if(mineFragment != null){
            transaction.hide(mineFragment);
        }
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult checks; when permission is already
     * granted, location updates start at once.
     */
    private void reqestMap(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        }else{
            MapUtils.initMap(this,mLocationListener);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled; on denial location never starts, so Common.lat and Common.lng
        // keep whatever values they held.
        if(requestCode == 1){
            // an interrupted request delivers an empty result array
            if(grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                MapUtils.initMap(this,mLocationListener);
            }else{
                ToastUtils.show("请打开定位权限!");
            }
        }
    }
}
