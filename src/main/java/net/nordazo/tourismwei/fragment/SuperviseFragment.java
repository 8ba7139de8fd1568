/*
 * Builds the supervision dashboard. onCreateView inflates the layout, wires six cards and starts
 * independent asynchronous Retrofit requests, and their callbacks write straight into the
 * TextViews and progress bar held in fields. The user-scoped task counts need a server-side user
 * id, so they run as a chain: the stored login JSON supplies a username, getUserId resolves it,
 * and only a successful lookup triggers getCount. Visitor-flow and camera statistics need no user
 * and are always requested. Two cards launch separately installed apps when present and otherwise
 * offer an APK download through a confirmation dialog.
 */
package net.nordazo.tourismwei.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import java.util.Map;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.model.LoginInfo;
import net.nordazo.tourismwei.video.activity.law.LawMainActivity;
import net.nordazo.tourismwei.video.activity.law.service.FlowService;
import net.nordazo.tourismwei.video.activity.law.service.StatisticsAndVideoService;
import net.nordazo.tourismwei.video.activity.law.service.UserService;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;
import net.nordazo.tourismwei.video.activity.statistics.StatisticMain;
import net.nordazo.tourismwei.video.activity.video.VideoSortActivity;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.utils.ColorProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 监管页面
 */
public class SuperviseFragment extends Fragment {

    private View view;
    /**
     * Gauge scaled and filled by getVideoCount once the camera count arrives; until then it keeps
     * its layout defaults.
     */
    private ColorProgressBar progressBar;
    /**
     * Visitor-flow labels, filled by getAllPassengerFlowInfo with a number followed by a smaller
     * unit character.
     */
    private TextView today, yesterday, all_num, month_num, total_visitors, warning_info;
    private TextView cameraCount, spotCount; //摄像头总数,景区总数;
    private CardView lawCard, cleanFightCard;
    /**
     * Parsed from the "personInfo" preference; it stays null when that preference is absent.
     */
    private LoginInfo loginInfo;
    /**
     * Server-side user id as text, set only after getUserId receives a non-null body.
     */
    private String id;

    private final static String TAG = "SuperviseFragment";
    /**
     * Task counters filled by getCount, so they keep their layout values when no login is stored
     * or the id lookup fails.
     */
    private TextView taskCount, taskThroughCount, taskedCount, dayTaskedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_supervise, container, false);
        progressBar = (ColorProgressBar) view.findViewById(R.id.video_bar);
        today = (TextView) view.findViewById(R.id.statistic_today);
        yesterday = (TextView) view.findViewById(R.id.statistic_yesterday);
        all_num = (TextView) view.findViewById(R.id.statistic_all);
        month_num = (TextView) view.findViewById(R.id.statistic_month);
        total_visitors = (TextView) view.findViewById(R.id.total_visitors);
        warning_info = (TextView) view.findViewById(R.id.statistic_warning);
        taskCount = (TextView) view.findViewById(R.id.upcoming_taskCount);
        taskThroughCount = (TextView) view.findViewById(R.id.upcoming_taskThroughCount);
        taskedCount = (TextView) view.findViewById(R.id.upcoming_taskedCount);
        dayTaskedCount = (TextView) view.findViewById(R.id.upcoming_dayTaskedCount);
        cameraCount = (TextView) view.findViewById(R.id.video_camera_num);
        spotCount = (TextView) view.findViewById(R.id.video_spot_num);

        // The login JSON is read from private preferences; with no stored entry or no username,
        // the id lookup and therefore the task counters are skipped.
        SharedPreferences myPreferences = getActivity().getSharedPreferences("Tourism", Context.MODE_PRIVATE);
        String personInfo = myPreferences.getString("personInfo", null);
        if (personInfo != null) {
            loginInfo = new Gson().fromJson(personInfo, LoginInfo.class);
            if (loginInfo.getUsername() != null) {
                getUserId(loginInfo.getUsername());
            }
        }

        CardView lawbtn = (CardView) view.findViewById(R.id.supervise_law);
        lawbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),LawMainActivity.class);
                startActivity(intent);
            }
        });
        CardView flowbtn = (CardView) view.findViewById(R.id.supervise_flow);
        flowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),StatisticMain.class);
                startActivity(intent);
            }
        });
        CardView videobtn = (CardView) view.findViewById(R.id.supervise_video);
        videobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),VideoSortActivity.class);
                startActivity(intent);
            }
        });

        // Launch is attempted only when the package is installed. An installed package can still
        // yield a null launch intent, and that case goes to failureDia instead of startActivity.
        lawCard = (CardView) view.findViewById(R.id.law_enforcement);
        lawCard.setOnClickListener(new View.OnClickListener() { //点击文化执法卡片
            @Override
            public void onClick(View v) {
                boolean flag = checkPackInfo("com.supermap.enforce");
                if (flag) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.supermap.enforce");
                    if (intent != null) {
                        // setFlags replaces the launch intent's existing flags with NEW_TASK, so
                        // the other app starts in its own task rather than on this app's back
                        // stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        failureDia("该应用暂时无法打开");
                    }
                } else {
                    // Not installed: offer the APK download, with the link built on
                    // UrlConstant.PLATFORM_URL plus a percent-encoded file path.
                    downloadDialog("未安装文化执法APP", "您想要下载该应用吗？", "是的",
                            UrlConstant.PLATFORM_URL + "DeviceManagePlatform/app/mobile-%E5%8D%87%E7%BA%A7%E7%89%88-%E6%AD%A3%E5%BC%8F%E7%89%88.apk");
                }
            }
        });
        cleanFightCard = (CardView) view.findViewById(R.id.clean_fight);
        cleanFightCard.setOnClickListener(new View.OnClickListener() { //点击扫黄打非卡片
            @Override
            public void onClick(View v) {
                // Same check, launch or download flow as the enforcement card, but for a different
                // package and an absolute APK link.
                boolean flag = checkPackInfo("com.zthy.shdf");
                if (flag) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.zthy.shdf");
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        failureDia("该应用暂时无法打开");
                    }
                } else {
                    downloadDialog("未安装扫黄打非APP", "您想要下载该应用吗？", "是的",
                            "http://oa.shdf.gov.cn/annex/apk/2019/04/android/_32651_1554981012992.apk");
                }
            }
        });

        //获取首页统计信息
        getVideoCount();
        // Called right after getVideoCount without waiting for it. These two requests and any
        // pending id lookup may finish in any order, because each callback updates only its own
        // views.
        getAllPassengerFlowInfo();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //获取用户Id
    private void getUserId(String account) {
        // Each request builds its own Retrofit instance from RetrofitFactory and a service proxy
        // used for a single call.
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        UserService service = retrofit.create(UserService.class);
        Call<Integer> call = service.getUserId(account);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be set directly inside them.
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // A null body covers both a non-2xx response and an empty success; either way the
                // chain stops here and getCount is never called.
                if (response.body() == null) {
                    Log.e(TAG, "获取用户信息失败");
                    return;
                }
                // The Integer id is stored as text, for example 42 becomes "42", and is passed on
                // to fetch the task counts.
                id = response.body().toString();
                getCount(id);
            }
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.e(TAG, "获取用户信息失败");
            }
        });
    }

    //获取监管模块数据
    private void getCount(final String userId){
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        FlowService service = retrofit.create(FlowService.class);
        // The body type is left as Object and cast to a map below, so this relies on the converter
        // producing a Map for the JSON object.
        Call<Object> call = service.getCount(userId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Map<String, Object> map = (Map<String, Object>)response.body();
                if (map == null) {
                    Log.e(TAG, "获取监管数据失败");
                    return;
                }
                // Each counter is read by its key and shown as the value's string form.
                taskCount.setText(map.get("taskCount").toString());
                taskThroughCount.setText(map.get("taskThroughCount").toString());
                taskedCount.setText(map.get("taskedCount").toString());
                dayTaskedCount.setText(map.get("dayTaskedCount").toString());
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG, "获取监管数据失败");
            }
        });
    }
    //获取客流统计信息
    private void  getAllPassengerFlowInfo(){
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        StatisticsAndVideoService service = retrofit.create(StatisticsAndVideoService.class);
        Call<Object> call = service.getAllPassengerFlowInfo();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Map<String, Object> map = (Map<String, Object>)response.body();
                if (map == null) {
                    Log.e(TAG, "获取统计的参数失败");
                    return;
                }
                // One RelativeSizeSpan instance is attached to all five strings; each attachment
                // is to a different SpannableString.
                RelativeSizeSpan sizeSpan01= new RelativeSizeSpan(0.7f);
                SpannableString currentFlow = new SpannableString(map.get("currentFlow").toString()+"人");
                // The span covers only the last character, which is the appended unit, and draws
                // it at 70% size. For example, "1250人" has length 5, so the span is [4,5) and only
                // the unit shrinks.
                currentFlow.setSpan(sizeSpan01,currentFlow.length()-1,currentFlow.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                today.setText(currentFlow);
                SpannableString ystdFlow = new SpannableString(map.get("ystdFlow").toString()+"人");
                ystdFlow.setSpan(sizeSpan01,ystdFlow.length()-1,ystdFlow.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                yesterday.setText(ystdFlow);
                SpannableString psgFlowOfWeek = new SpannableString(map.get("psgFlowOfWeek").toString()+"人");
                psgFlowOfWeek.setSpan(sizeSpan01,psgFlowOfWeek.length()-1,psgFlowOfWeek.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The psgFlowOfWeek value is written to the all_num label.
                all_num.setText(psgFlowOfWeek);
                SpannableString psgFlowOfMonth = new SpannableString(map.get("psgFlowOfMonth").toString()+"人");
                psgFlowOfMonth.setSpan(sizeSpan01,psgFlowOfMonth.length()-1,psgFlowOfMonth.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                month_num.setText(psgFlowOfMonth);

                // The total count goes to total_visitors with the same unit suffix and span.
                SpannableString total = new SpannableString(map.get("total").toString()+"人");
                total.setSpan(sizeSpan01,total.length()-1,total.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                total_visitors.setText(total);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG, "获取统计的参数失败");
            }
        });
    }
    //获取摄像头总数、景区总数
    private void getVideoCount(){
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        StatisticsAndVideoService service = retrofit.create(StatisticsAndVideoService.class);
        Call<Object> call = service.getVideoCount();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Map<String, Object> map = (Map<String, Object>)response.body();
                if (map == null) {
                    Log.e(TAG, "获取景点的参数失败");
                    return;
                }
                // The camera and spot counts are shown as returned; the camera count is then also
                // parsed for the gauge.
                cameraCount.setText(map.get("video_count").toString());
                spotCount.setText(map.get("unit_count").toString());
                long videoNum = Long.valueOf(map.get("video_count").toString());
                // The maximum is 1.3 times the camera count and the current value is the count
                // itself. With 100 cameras the maximum is 130, so the bar shows 100/130, about
                // 77%.
                progressBar.setMaxValues(videoNum * (float)1.3);
                progressBar.setCurrentValues(videoNum);
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG, "获取景点的参数失败");
            }
        });
    }

    /**
     * Shows an error dialog with a fixed title and the given message; closing it triggers no
     * further action.
     */
    private void failureDia(String text) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText("错误")
                .setContentText(text)
                .show();
    }

    /**
     * Warning dialog whose confirm button opens url with an ACTION_VIEW intent, so whatever app
     * handles the link performs the download. Cancel only closes the dialog.
     */
    private void downloadDialog(String title, String content, String confirm, final String url) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirm)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // url is final so that the anonymous listener can capture it.
                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(viewIntent);
                        // The dialog is dismissed after startActivity, so it animates out behind
                        // the newly started activity.
                        sDialog.dismissWithAnimation();
                    }
                })
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        dialog.show();
    }

    //检查APP是否下载
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only basic package info. A package that is not installed throws
            // NameNotFoundException, which leaves packageInfo null and makes the result false.
            packageInfo = getActivity().getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
