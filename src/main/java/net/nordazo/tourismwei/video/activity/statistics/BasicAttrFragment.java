/*
 * Shows visitor statistics for one id and date range as a pie chart of male against female
 * visitors and a column chart of eight age bands. newInstance stores the id and dates in the
 * argument bundle, and onCreate copies them into fields. onCreate also registers a local broadcast
 * receiver, which onDetach unregisters. onCreateView inflates the layout and starts both requests.
 * A "refresh" broadcast whose "dorefrsh" extra is "yes" replaces the id and dates and starts both
 * requests again. Each request builds its own client on a new thread and enqueues the call; a
 * success redraws its chart, and a failure hides that chart and shows its error tip.
 */
package net.nordazo.tourismwei.video.activity.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.statistics.service.HttpApi;
import net.nordazo.tourismwei.video.activity.ui.CustomDialog;
import net.nordazo.tourismwei.video.activity.ui.WrapContentViewPager;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrAgeStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrSexStatistic;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BasicAttrFragment extends Fragment {
    /**
     * Pie display flags read by generateGenderData: slice labels and outside labels are off, and
     * the centre circle is on so the total can be drawn inside the ring.
     */
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = true;
    private boolean hasLabelForSelected = false;

    /**
     * The bundle key for the id is the string "0"; the SDATE and EDATE keys follow.
     */
    private static final String SSID = "0";
    /**
     * The id and date range sent with both requests. They are set in three places: by onCreate
     * from the bundle, by updateArguments, and by the refresh receiver.
     */
    private int sid;
    private static final String SDATE = "sdate";
    private String s_date;
    private static final String EDATE = "edate";
    private String e_date;
    private PieChartData genderData;

    private PieChartView genderChart;
    private ColumnChartView ageChart;
    /**
     * The inflated root view. The network callbacks look up the chart frames, error tips and
     * legend through it.
     */
    private View view;
    private CustomDialog customDialog;
    LocalBroadcastManager broadcastManager;

    /**
     * Static, so all instances share the pager passed to the most recent newInstance call.
     * onCreateView registers its view with it when it is set.
     */
    private static WrapContentViewPager vp;

    private BasicOnFragmentInteractionListener mListener;

    public BasicAttrFragment() {
        // Required empty public constructor
    }

    /**
     * The pager is stored in the shared static field, not in the bundle. It is therefore lost if
     * the fragment is recreated from its arguments alone.
     */
    public static BasicAttrFragment newInstance(int ssid, String sdate, String edate, WrapContentViewPager wvp) {
        BasicAttrFragment fragment = new BasicAttrFragment();
        Bundle args = new Bundle();
        args.putInt(SSID, ssid);
        args.putString(SDATE, sdate);
        args.putString(EDATE, edate);
        fragment.setArguments(args);
        vp = wvp;
        return fragment;
    }

    /**
     * 更新fragment传递过来的参数
     * @param ssid
     */
    public void updateArguments(int ssid, String sdate, String edate) {
        // Updates the fields for the next request but starts no request itself. It also writes the
        // values into the existing bundle so that a recreated fragment reads the same values in
        // onCreate.
        sid = ssid;
        s_date = sdate;
        e_date = edate;
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(SSID, ssid);
            args.putString(SDATE, sdate);
            args.putString(EDATE, edate);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sid = getArguments().getInt(SSID);
            s_date = getArguments().getString(SDATE);
            e_date = getArguments().getString(EDATE);

        }
        // getActivity() is already set by this point because onAttach runs before onCreate.
        registerReceiver();
    }

    /**
     * Listens for "refresh" broadcasts. A missing "ssId" extra becomes 0, and missing date extras
     * become null.
     */
    private BroadcastReceiver refreshReciver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action=intent.getStringExtra("dorefrsh");
            if("yes".equals(action)){
                sid = intent.getIntExtra("ssId", 0);
                s_date = intent.getStringExtra("startDate");
                e_date = intent.getStringExtra("endDate");
                getSexStatisticData();
                getAgeStatisticData();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.statistic_psg_basic_attr, container, false);
        if (vp != null) {
            // Registers this fragment's view as the page at position 0 of the pager.
            vp.setObjectForPosition(view, 0);
        }
        genderChart = (PieChartView) view.findViewById(R.id.gender_chart);
        ageChart = (ColumnChartView) view.findViewById(R.id.age_chart);
        // Both requests start every time the view is created, so returning from the back stack
        // fetches the data again.
        getSexStatisticData();
        getAgeStatisticData();
        return view;
    }

    private void getSexStatisticData() {
        new Thread() {
            public void run() {
                // The thread only builds the client and call. enqueue runs the request
                // asynchronously, so the thread ends soon after it starts. The sid and date fields
                // are read here, at the moment the call is built.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(60, TimeUnit.SECONDS)//设置写入超时时间
                        .build();
                //创建一个Retrofit实例
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();

                //获取接口对象
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                //获得Call对象
                Call<PsgAttrSexStatistic> sexStatisticCall = retrofitApi.getSexStatistic(sid, s_date, e_date);

                sexStatisticCall.enqueue(new Callback<PsgAttrSexStatistic>() {
                    @Override
                    public void onResponse(Call<PsgAttrSexStatistic> call, Response<PsgAttrSexStatistic> response) {
                        // Only 2xx responses are drawn, and they show the chart again in place of
                        // the error tip. Other status codes leave both as they were.
                        if (response.isSuccessful()) {
                            view.findViewById(R.id.sex_statistic_framelayout).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.sex_error_tip).setVisibility(View.GONE);
                            PsgAttrSexStatistic result = response.body();
                            generateGenderData(result.getTotal(), result.getFemaleSum(), result.getMaleSum());
                        }
                    }

                    @Override
                    public void onFailure(Call<PsgAttrSexStatistic> call, Throwable t) {
                        // new Handler() binds to the looper of the thread running onFailure, so
                        // the visibility change is posted to that thread's queue.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.sex_statistic_framelayout);
                                TextView mErrorTip = (TextView) view.findViewById(R.id.sex_error_tip);
                                frameLayout.setVisibility(View.GONE);
                                mErrorTip.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }.start();

    }

    /**
     * Builds two slices in a fixed order, male at index 0 and female at index 1. The colour array,
     * the legend rows and the centre text all depend on that order.
     */
    private void generateGenderData(int total, int femaleSum, int maleSum) {
        int numValues = 2;
        List<SliceValue> values = new ArrayList<SliceValue>();
        Float[] numbers = new Float[] { (float)maleSum, (float)femaleSum};
        int[] colors1 = new int[] {Color.parseColor("#e6b902"), Color.parseColor("#a42eff")};
        for (int i = 0; i < numValues; ++i) {
            SliceValue sliceValue = new SliceValue(numbers[i], colors1[i]);
            // The label is the whole-number value, so 12.0 becomes "12".
            sliceValue.setLabel("" + (int) sliceValue.getValue());
            values.add(sliceValue);
        }

        genderData = new PieChartData(values);
        genderData.setHasLabels(hasLabels);
        genderData.setHasLabelsOnlyForSelected(hasLabelForSelected);
        genderData.setHasLabelsOutside(hasLabelsOutside);
        genderData.setHasCenterCircle(hasCenterCircle);
        genderData.setCenterCircleScale((float) 0.7);
        genderData.setValueLabelBackgroundColor(Color.TRANSPARENT);
        genderData.setValueLabelBackgroundEnabled(false);
        genderData.setCenterText1Color(R.color.black);
        genderData.setCenterText1FontSize(20);
        // The centre number is male plus female. For example, 30 male and 20 female visitors show
        // 50.
        genderData.setCenterText1(String.valueOf((int)(numbers[0]+numbers[1])));
        genderData.setCenterText2Color(R.color.silver);
        genderData.setCenterText2FontSize(12);
        genderData.setCenterText2("总游客数（人）");
        genderChart.setViewportCalculationEnabled(true);
        genderChart.setPieChartData(genderData);
        //圆点解释信息
        View legend1 = (View) view.findViewById(R.id.legend1);
        TextView legend1Lable = (TextView) view.findViewById(R.id.legend1_label);
        TextView legend1Num = (TextView) view.findViewById(R.id.legend1_number);

        View legend2 = (View) view.findViewById(R.id.legend2);
        TextView legend2Lable = (TextView) view.findViewById(R.id.legend2_label);
        TextView legend2Num = (TextView) view.findViewById(R.id.legend2_number);

        // Each legend dot and label uses the same colour as its slice, so the legend can be
        // matched to the ring.
        legend1.setBackgroundColor(colors1[0]);
        legend1Lable.setText("男性");
        legend1Lable.setTextColor(colors1[0]);
        // The count is cast to int, so 30.0 is shown as "30".
        legend1Num.setText(String.valueOf((int)(numbers[0]+0)));


        legend2.setBackgroundColor(colors1[1]);
        legend2Lable.setText("女性");
        legend2Lable.setTextColor(colors1[1]);
        legend2Num.setText(String.valueOf((int)(numbers[1]+0)));

    }

    private void getAgeStatisticData() {
        new Thread() {
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(60, TimeUnit.SECONDS)//设置写入超时时间
                        .build();
                //创建一个Retrofit实例
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();

                //获取接口对象
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                //获得Call对象
                Call<PsgAttrAgeStatistic> sexStatisticCall = retrofitApi.getAgeStatistic(sid, s_date, e_date);

                sexStatisticCall.enqueue(new Callback<PsgAttrAgeStatistic>() {
                    @Override
                    public void onResponse(Call<PsgAttrAgeStatistic> call, Response<PsgAttrAgeStatistic> response) {
                        if (response.isSuccessful()) {
                            view.findViewById(R.id.age_statistic_framelayout).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.age_error_tip).setVisibility(View.GONE);
                            PsgAttrAgeStatistic result = response.body();
                            // The eight labels line up by index with getAge01 through getAge08 in
                            // numArray. generateAgeData places label i under column i.
                            String[] labelArray = new String[]{"15岁以下", "16-20岁", "21-25岁", "26-30岁",
                            "31-35岁", "36-40岁", "41-50岁", ">50岁"};
                            float[] numArray = new float[]{Float.valueOf(result.getAge01()), Float.valueOf(result.getAge02()),
                                    Float.valueOf(result.getAge03()), Float.valueOf(result.getAge04()),
                                    Float.valueOf(result.getAge05()), Float.valueOf(result.getAge06()),
                                    Float.valueOf(result.getAge07()), Float.valueOf(result.getAge08())};
                            generateAgeData(labelArray, numArray);
                        }
                    }

                    @Override
                    public void onFailure(Call<PsgAttrAgeStatistic> call, Throwable t) {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.age_statistic_framelayout);
                                TextView mErrorTip = (TextView) view.findViewById(R.id.age_error_tip);
                                frameLayout.setVisibility(View.GONE);
                                mErrorTip.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Builds one column per value, each holding a single subcolumn with a colour from
     * ChartUtils.pickColor. The labels become bottom-axis values at x = 0, 1, 2 and so on, so
     * labels and numArray are expected to have the same length.
     */
    private void generateAgeData(String[] labels, float[] numArray) {
        // 柱子数量
        int numColumns = numArray.length;

        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(numArray[i], ChartUtils.pickColor()));
            Column column = new Column(values);
            // Value labels are always shown on each column, not only when it is selected.
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);

        Axis axisLeft = new Axis();
        Axis axisBottom = new Axis();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for(int i=0; i<labels.length; i++){
            axisValues.add(new AxisValue(i).setLabel(labels[i]));
        }
        axisBottom.setValues(axisValues);
        axisLeft.setName("游客人数（人）");
        columnChartData.setAxisYLeft(axisLeft);
        columnChartData.setAxisXBottom(axisBottom);

        // Shifts the chart view 20 pixels to the right.
        ageChart.offsetLeftAndRight(20);
        ageChart.setValueSelectionEnabled(true);
        ageChart.setColumnChartData(columnChartData);
        // This must come after setColumnChartData, because the maximum viewport is computed from
        // the data. The height of the maximum viewport becomes the top of the view, and x runs
        // from 0 to 5. As a result, about five of the eight columns are visible at once.
        Viewport viewport = new Viewport(0, ageChart.getMaximumViewport().height(), 5, 0f);
        // With zoom off, the viewport set on the next line is not changed by pinch gestures.
        ageChart.setZoomEnabled(false);
        ageChart.setCurrentViewport(viewport);
    }

    //注册广播
    private void registerReceiver() {

        // Uses a local broadcast manager, so only "refresh" broadcasts sent within this app's
        // process reach refreshReciver.
        broadcastManager= LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refresh");
        broadcastManager.registerReceiver(refreshReciver,intentFilter);

    }



    /**
     * Forwards the uri to the host activity, and does nothing between onDetach and the next
     * onAttach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.BasicOnFragmentInteractionListener(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener interface; otherwise attaching the fragment
        // fails with a RuntimeException.
        if (context instanceof BasicOnFragmentInteractionListener) {
            mListener = (BasicOnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // This pairs with the registration in onCreate. After it runs, refresh broadcasts no
        // longer start requests against a fragment that is no longer attached.
        broadcastManager.unregisterReceiver(refreshReciver);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface BasicOnFragmentInteractionListener {
        void BasicOnFragmentInteractionListener(Uri uri);
    }
}
