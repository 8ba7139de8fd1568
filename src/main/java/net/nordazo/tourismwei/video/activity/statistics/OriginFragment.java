/*
 * Shows where visitors come from as three charts: a column chart by city, a column chart by
 * province, and a ring pie of domestic versus foreign visitors with the total in its centre. Each
 * get…Data method starts a thread that builds a Retrofit client and enqueues one request using the
 * shared sid, s_date and e_date filters. The response callback hands the arrays to a generate…Data
 * method that rebuilds one chart, and a failure swaps a group layout for an error text. Filters
 * come from the arguments bundle in onCreate and are replaced by a local "refresh" broadcast,
 * which re-runs all three requests. Only getDomesticStatisticData runs when the view is first
 * created, so the city column chart and the pie are filled by the first refresh.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import net.nordazo.tourismwei.video.activity.ui.WrapContentViewPager;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrCountryStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrDomesticStatistic;
import net.nordazo.tourismwei.video.entity.statistics.PsgAttrProvinceStatistic;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OriginFragment extends Fragment {

    /**
     * Set in onAttach from the host activity and cleared in onDetach, so onButtonPressed does
     * nothing once the fragment is detached.
     */
    private OriginOnFragmentInteractionListener mListener;
    /**
     * Bundle keys shared by newInstance, updateArguments and onCreate; onCreate can read back what
     * the other two stored only because all three use these same constants.
     */
    private static final String SSID = "0";
    private static final String SDATE = "s_date";
    private static final String EDATE = "e_date";
    /**
     * Filters sent with every request. They are set from the arguments in onCreate, by
     * updateArguments, or by a refresh broadcast. Each request thread reads them when it runs.
     */
    private int sid;
    private String s_date;
    private String e_date;
    /**
     * Inflated root. The chart fields, legend views and error views are all looked up through it,
     * so every callback that touches the UI needs onCreateView to have run first.
     */
    private View view;
    private ColumnChartView provinceChartView;
    private ColumnChartView countryChartView;
    private PieChartView outcountryChartView;
    /**
     * Static, so it holds the pager from the most recent newInstance call. onCreateView registers
     * its view with it when it is set.
     */
    private static WrapContentViewPager vp;

    LocalBroadcastManager broadcastManager;
    /**
     * Acts only when the dorefrsh extra equals "yes". It copies the new id and dates before
     * starting the three requests, so each request sends the new filters. A missing ssId extra
     * falls back to 0.
     */
    private BroadcastReceiver refreshReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("dorefrsh");
            if ("yes".equals(action)) {
                sid = intent.getIntExtra("ssId", 0);
                s_date = intent.getStringExtra("startDate");
                e_date = intent.getStringExtra("endDate");
                getProvinceStatisticData();
                getDomesticStatisticData();
                getCountryStatisticData();
            }
        }
    };

    public OriginFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the filters in the bundle so that onCreate reads them back. The pager goes into the
     * static field instead of the bundle, so every instance shares the last one passed here.
     */
    public static OriginFragment newInstance(int ssid, String sdate, String edate, WrapContentViewPager wvp) {
        OriginFragment fragment = new OriginFragment();
        Bundle args = new Bundle();
        args.putInt(SSID, ssid);
        args.putString(SDATE, sdate);
        args.putString(EDATE, edate);
        fragment.setArguments(args);
        vp = wvp;
        return fragment;
    }

    /**
     * Updates the live fields and, when a bundle exists, the bundle too, so a later onCreate reads
     * the same values. It starts no request by itself.
     */
    public void updateArguments(int ssid, String sdate, String edate) {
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
        // Arguments are absent when the public constructor is used directly, as PassagersFragment
        // does. In that case sid stays 0 and both dates stay null.
        if (getArguments() != null) {
            sid = getArguments().getInt(SSID);
            s_date = getArguments().getString(SDATE);
            e_date = getArguments().getString(EDATE);
        }
        // Registration calls getActivity(), which is already set here because onAttach runs before
        // onCreate.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.statistic_psg_origin, container, false);
        // Position 1 is the index this fragment has in PassagersFragment's fragment list, so the
        // pager can size that page from this view.
        if (vp != null) {
            vp.setObjectForPosition(view, 1);
        }

        provinceChartView = (ColumnChartView) view.findViewById(R.id.province_chart);
        countryChartView = (ColumnChartView) view.findViewById(R.id.country_chart);
        outcountryChartView = (PieChartView) view.findViewById(R.id.outcountry_chart);

        // Only the province request runs here; the city column chart and the pie wait for a
        // refresh broadcast.
        getDomesticStatisticData();

        return view;
    }

    /**
     * Builds a fresh OkHttp client with 120-second timeouts and a new Retrofit service on every
     * call. The thread only enqueues the call, so it ends at once, and the network work and the
     * callback are handled by Retrofit.
     */
    private void getProvinceStatisticData() {
        Log.i("statistics_city", "正在查询市信息");

        //执行网络请求
        Thread thread = new Thread() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();

                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<PsgAttrProvinceStatistic> provinceStatistic = retrofitApi.getProvinceStatistic(sid, s_date, e_date);
                provinceStatistic.enqueue(new Callback<PsgAttrProvinceStatistic>() {
                    @Override
                    public void onResponse(Call<PsgAttrProvinceStatistic> call, Response<PsgAttrProvinceStatistic> response) {
                        // A non-2xx response is dropped without showing an error, so the chart
                        // keeps whatever it showed before.
                        if (response.isSuccessful()) {
                            PsgAttrProvinceStatistic result = response.body();
                            generateProvinceData(result.getCityArray(), result.getValueArray());
                            Log.i("statistics_city", "查询市信息完成");
                        }
                    }

                    @Override
                    public void onFailure(Call<PsgAttrProvinceStatistic> call, Throwable t) {
                        //请求失败
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                ((LinearLayout) view.findViewById(R.id.psg_attr_domestic_group)).setVisibility(View.GONE);
                                ((TextView) view.findViewById(R.id.psg_attr_domestic_error)).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Builds one single-value column per city, so value needs at least as many entries as
     * cityArray. Example: cities {A,B,C} with values {12,0,7} give columns at x 0, 1 and 2,
     * labelled A, B and C, with heights 12, 0 and 7.
     */
    private void generateProvinceData(String[] cityArray, int[] value) {
        // Resets the chart before the new data is built.
        provinceChartView.setColumnChartData(null);

        int numColumns = cityArray.length;

        List<Column> columns = new ArrayList<>();

        for (int i = 0; i < numColumns; ++i) {

            List<SubcolumnValue> values = new ArrayList<>();
            // Each column takes its colour from the library palette through ChartUtils.pickColor.
            values.add(new SubcolumnValue(value[i], ChartUtils.pickColor()));

            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);


        Axis axisLeft = new Axis();
        Axis axisBottom = new Axis();
        List<AxisValue> axisValues = new ArrayList<>();
        for (int k = 0; k < numColumns; ++k) {
            // Axis value k sits at the x position of column k, which is how each label lines up
            // under its column.
            axisValues.add(new AxisValue(k).setLabel(cityArray[k]));
        }
        axisBottom.setValues(axisValues);

        axisLeft.setName("游客人数（人）");

        columnChartData.setAxisYLeft(axisLeft);
        columnChartData.setAxisXBottom(axisBottom);

        provinceChartView.setValueSelectionEnabled(true);
        provinceChartView.setColumnChartData(columnChartData);

        // Viewport arguments are left, top, right and bottom. An x range of 0 to 8 shows about
        // eight columns at full value height, and with zoom off the rest are reached by scrolling.
        // The viewport is set after the data so that getMaximumViewport already spans the new
        // values.
        Viewport viewport = new Viewport(0, provinceChartView.getMaximumViewport().height(), 8, 0);
        provinceChartView.setZoomEnabled(false);
        provinceChartView.setCurrentViewport(viewport);
    }

    /**
     * Same request pattern and 120-second timeouts as getProvinceStatisticData, but for province
     * data; the result is drawn on countryChartView through generateCountryData.
     */
    private void getDomesticStatisticData() {
        Log.i("statistics_province", "正在查询省份信息");

        //执行网络请求
        Thread thread = new Thread() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();

                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<PsgAttrDomesticStatistic> domesticStatistic = retrofitApi.getDomesticStatistic(sid, s_date, e_date);
                domesticStatistic.enqueue(new Callback<PsgAttrDomesticStatistic>() {
                    @Override
                    public void onResponse(Call<PsgAttrDomesticStatistic> call, Response<PsgAttrDomesticStatistic> response) {
                        if (response.isSuccessful()) {
                            PsgAttrDomesticStatistic result = response.body();
                            generateCountryData(result.getProvinceArray(), result.getValueArray());
                            Log.i("statistics_province", "查询省份信息完成");

                        }
                    }

                    @Override
                    public void onFailure(Call<PsgAttrDomesticStatistic> call, Throwable t) {
                        //请求失败
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                ((LinearLayout) view.findViewById(R.id.psg_attr_domestic_group)).setVisibility(View.GONE);
                                ((TextView) view.findViewById(R.id.psg_attr_domestic_error)).setVisibility(View.VISIBLE);

                            }
                        });
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Same column layout as generateProvinceData, drawn on countryChartView, but the old data is
     * not cleared first. The viewport width of 6 shows about six provinces before scrolling.
     */
    private void generateCountryData(String[] provincesArray, int[] value) {

        int numColumns = provincesArray.length;

        List<Column> columns = new ArrayList<>();

        for (int i = 0; i < numColumns; ++i) {

            List<SubcolumnValue> values = new ArrayList<>();
            values.add(new SubcolumnValue(value[i], ChartUtils.pickColor()));

            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);


        Axis axisLeft = new Axis();
        Axis axisBottom = new Axis();
        List<AxisValue> axisValues = new ArrayList<>();
        for (int k = 0; k < numColumns; ++k) {
            axisValues.add(new AxisValue(k).setLabel(provincesArray[k]));
        }
        axisBottom.setValues(axisValues);

        axisLeft.setName("游客人数（人）");

        columnChartData.setAxisYLeft(axisLeft);
        columnChartData.setAxisXBottom(axisBottom);

        countryChartView.setValueSelectionEnabled(true);
        countryChartView.setColumnChartData(columnChartData);

        Viewport viewport = new Viewport(0, countryChartView.getMaximumViewport().height(), 6, 0);
        countryChartView.setZoomEnabled(false);
        countryChartView.setCurrentViewport(viewport);
    }

    /**
     * Uses much shorter timeouts than the other two requests: 8 seconds to connect and 10 to read
     * or write. A failure hides the country group and shows that group's own error text.
     */
    private void getCountryStatisticData() {

        //执行网络请求
        Thread thread = new Thread() {
            @Override
            public void run() {

                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();

                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<PsgAttrCountryStatistic> callList = retrofitApi.getCountryStatistic(sid, s_date, e_date);
                callList.enqueue(new Callback<PsgAttrCountryStatistic>() {
                    @Override
                    public void onResponse(Call<PsgAttrCountryStatistic> call, Response<PsgAttrCountryStatistic> response) {
                        // The three counts go straight to the pie. The total is only shown as
                        // centre text and is never compared with internal plus abroad.
                        if (response.isSuccessful()) {
                            PsgAttrCountryStatistic result = response.body();
                            result.getTotal();
                            result.getAbroad();
                            result.getInternal();
                            generateOutCountryData(result.getTotal(), result.getAbroad(), result.getInternal());
                        }
                    }

                    @Override
                    public void onFailure(Call<PsgAttrCountryStatistic> call, Throwable t) {
                        //请求失败
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                ((LinearLayout) view.findViewById(R.id.psg_attr_country_group)).setVisibility(View.GONE);
                                ((TextView) view.findViewById(R.id.psg_attr_country_error)).setVisibility(View.VISIBLE);

                            }
                        });
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Replaced with a new object on each generateOutCountryData call.
     */
    private PieChartData chartData;

    /**
     * Draws two slices, internal first and abroad second, with fixed colours, and fills the two
     * legend rows from the same arrays so each legend colour matches its slice by index. Example:
     * total 500, internal 420 and abroad 80 give slices of 420 and 80, centre text "500", and
     * legend numbers "420" and "80".
     */
    private void generateOutCountryData(int total, int abroad, int internal) {

        int numValues = 2;

        List<SliceValue> values = new ArrayList<SliceValue>();
        Float[] numbers = {(float) internal, (float) abroad};
        int[] colors = {Color.parseColor("#8ec700"), Color.parseColor("#00ab3d")};
        for (int i = 0; i < numValues; i++) {
            SliceValue sliceValue = new SliceValue(numbers[i], colors[i]);
            // Labels are built but hidden by setHasLabels(false); the legend rows show the numbers
            // instead.
            sliceValue.setLabel("" + (int) sliceValue.getValue());
            values.add(sliceValue);
        }

        chartData = new PieChartData(values);
        chartData.setHasLabels(false);

        chartData.setHasLabelsOnlyForSelected(false);
        chartData.setHasLabelsOutside(false);
        chartData.setHasCenterCircle(true);
        // A scale of 0.7 makes the hole 70% of the pie radius, which leaves room for the two lines
        // of centre text.
        chartData.setCenterCircleScale((float) 0.7);
        chartData.setValueLabelBackgroundColor(Color.TRANSPARENT);
        chartData.setValueLabelBackgroundEnabled(false);
        chartData.setCenterText1Color(R.color.black);
        chartData.setCenterText1FontSize(20);
        chartData.setCenterText1(String.valueOf(total));

        chartData.setCenterText2Color(R.color.silver);
        chartData.setCenterText2FontSize(12);
        chartData.setCenterText2("游客总数（人）");

        // Lets the chart fit its viewport to the new slices.
        outcountryChartView.setViewportCalculationEnabled(true);
        outcountryChartView.setPieChartData(chartData);


        // Legend views are looked up in view on every call, so this method must run after
        // onCreateView.
        View legend1 = view.findViewById(R.id.legend1);
        TextView legend1Lable = (TextView) view.findViewById(R.id.legend1_label);
        TextView legend1Num = (TextView) view.findViewById(R.id.legend1_number);
        View legend2 = view.findViewById(R.id.legend2);
        TextView legend2Lable = (TextView) view.findViewById(R.id.legend2_label);
        TextView legend2Num = (TextView) view.findViewById(R.id.legend2_number);

        legend1.setBackgroundColor(colors[0]);
        legend1Lable.setText("境内");
        legend1Lable.setTextColor(colors[0]);
        float sumValue = 0;
        legend1Num.setText(String.valueOf((int) (numbers[0] + sumValue)));

        legend2.setBackgroundColor(colors[1]);
        legend2Lable.setText("境外");
        legend2Lable.setTextColor(colors[1]);
        legend2Num.setText(String.valueOf((int) (numbers[1] + sumValue)));
    }

    /**
     * Listens only for the "refresh" action on the app-local broadcast bus;
     * PassagersFragment.onActivityResult sends that broadcast.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        broadcastManager.registerReceiver(refreshReciver, intentFilter);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.OriginOnFragmentInteractionListener(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host activity implements the listener, so every activity hosting this
        // fragment must implement it.
        if (context instanceof OriginOnFragmentInteractionListener) {
            mListener = (OriginOnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Undoes the registration made in onCreate; broadcastManager is assigned there, so this
        // relies on onCreate having run.
        broadcastManager.unregisterReceiver(refreshReciver);
    }

    /**
     * Callback the host activity must provide; onButtonPressed is the only caller here.
     */
    public interface OriginOnFragmentInteractionListener {
        void OriginOnFragmentInteractionListener(Uri uri);
    }
}
