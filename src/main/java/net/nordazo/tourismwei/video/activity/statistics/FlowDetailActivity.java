/*
 * Shows passenger-flow statistics for one scenery, whose id and name arrive as intent extras. On
 * creation it starts two independent background requests to the statistics service. One fills the
 * summary table with current flow, alert level and comparison with yesterday. The other fetches
 * the recent days and feeds both the history list and the line chart. The two period text fields
 * double as a date-range picker, and picking a date re-queries that range and refreshes only the
 * list; those fields must always hold yyyy-MM-dd text because the picker parses them back.
 */
package net.nordazo.tourismwei.video.activity.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.statistics.common.CommonFunction;
import net.nordazo.tourismwei.video.activity.statistics.service.HttpApi;
import net.nordazo.tourismwei.video.adapter.statistics.HistoryFlowItemAdapter;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.statistics.Flow7DayResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowSingleSceneryResult;
import net.nordazo.tourismwei.video.entity.statistics.HistoryFlowItem;
import net.nordazo.tourismwei.video.utils.DateUtil;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FlowDetailActivity extends AppCompatActivity {

    private LineChartView lineChartView;
    private String sceneryName;
    private String sceneryId;
    private TimePickerView pvTime;
    private TextView time_start, time_end;
    /**
     * Pattern used for curDate and the seven-day query bounds; getTime formats with the same
     * pattern, so picked dates can be split on "-" again by timePickView.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Field initializer, so it is computed once when the activity is constructed and stays the
     * upper bound of the default query while the screen lives.
     */
    private String curDate = DateUtil.getToday(format);
    /**
     * Created by initHistoryPanel; loadMonthDate only notifies it, so a seven-day load must have
     * built it before any range or month result arrives.
     */
    HistoryFlowItemAdapter hAdapter;
    /**
     * Backing list handed to the adapter; the loaders clear and refill it in place so the adapter
     * sees the new rows after a notify.
     */
    List<HistoryFlowItem> hlists = new ArrayList<>();


    private Spinner timeSpinner;
    private int dayIntervel = -7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic_flow_detail);

        lineChartView = findViewById(R.id.chart_7day);
        // Both extras are read without checks; sceneryId is later passed to Integer.valueOf, so it
        // must be a decimal integer string or each request throws NumberFormatException.
        sceneryName = getIntent().getExtras().getString("sceneryName");
        sceneryId = getIntent().getExtras().getString("sceneryId");
        TextView title = findViewById(R.id.toolbar_title_tv);

        title.setText(sceneryName);

        time_start = (TextView) findViewById(R.id.period_start);
        // Opens the picker in start mode, limited so the start cannot pass the current end.
        time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickView(true);
            }
        });

        time_end = (TextView) findViewById(R.id.period_end);
        time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePickView(false);
            }
        });

        initBrief();

        // Type 1 selects the seven-day window and is the only path here that builds the list
        // adapter and the chart.
        get7DayData(1);

        Button returnBtn = findViewById(R.id.toolbar_left_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initBrief() {

        final TextView fnum = findViewById(R.id.detail_flowNumber);
        final TextView alertLevel = findViewById(R.id.detail_alertLevel);
        final TextView ystnum = findViewById(R.id.detail_ytd_flow);
        final TextView compareRate = findViewById(R.id.detail_compare_yst);
        // The thread only builds the client and enqueues the call; enqueue returns at once, so the
        // request itself runs on OkHttp's own threads and the thread ends right after setup.
        new Thread() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client).build();


                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);

                Call<FlowSingleSceneryResult> sCall = retrofitApi.getSingleScenery(Integer.valueOf(sceneryId));
                sCall.enqueue(new Callback<FlowSingleSceneryResult>() {
                    @Override
                    public void onResponse(Call<FlowSingleSceneryResult> call, Response<FlowSingleSceneryResult> response) {
                        if (response.isSuccessful()) {
                            final FlowSingleSceneryResult result = response.body();
                            // A Handler built with no argument binds to the looper of the thread
                            // running the callback; the posted view updates rely on that being the
                            // UI thread, which Retrofit's Android callback executor gives.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // CommonFunction returns maps keyed "alertLevel"/"color" and
                                    // "compare"/"color"; the casts below unbox the color to an
                                    // int, so the flow number and the alert text share one color.
                                    final Map<String, Object> objectMap = CommonFunction.getAlertLevelAndColor(result.getAlertLevel());
                                    final Map<String, Object> compareMap = CommonFunction.getCompareYstAndColor(result.getCompareYstday());

                                    fnum.setText(result.getPsgFlow());
                                    fnum.setTextColor((int) objectMap.get("color"));
                                    alertLevel.setText((String) objectMap.get("alertLevel"));
                                    alertLevel.setTextColor((int) objectMap.get("color"));

                                    ystnum.setText(result.getYstPsgFlow());
                                    compareRate.setText((String) compareMap.get("compare"));
                                    compareRate.setTextColor((int) compareMap.get("color"));


                                }
                            });


                        }
                    }

                    @Override
                    public void onFailure(Call<FlowSingleSceneryResult> call, Throwable t) {
                        // Only a transport failure hides the table and shows the error tip; a
                        // non-successful HTTP response takes neither branch and leaves the table
                        // untouched.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TableLayout tab = findViewById(R.id.general_content);
                                tab.setVisibility(View.GONE);
                                TextView erro_tip = findViewById(R.id.erro_tip);
                                erro_tip.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });


            }
        }.start();
    }

    /**
     * @param type 1 近七日 2 近一个月
     */
    private void get7DayData(final int type) {
        new Thread() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client).build();


                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<Flow7DayResult> sevenDayCall;
                // Any type other than 2 falls back to seven days; the window runs from 30 or 7
                // days before today up to curDate.
                if (type == 2) {
                    sevenDayCall = retrofitApi.getFlowHistoryResult(Integer.valueOf(sceneryId), DateUtil.getSpecificDay(format, -30), curDate);
                } else {
                    sevenDayCall = retrofitApi.getFlowHistoryResult(Integer.valueOf(sceneryId), DateUtil.getSpecificDay(format, -7), curDate);
                }

                sevenDayCall.enqueue(new Callback<Flow7DayResult>() {
                    @Override
                    public void onResponse(Call<Flow7DayResult> call, Response<Flow7DayResult> response) {
                        if (response.isSuccessful()) {

                            final Flow7DayResult result = response.body();

                            final int[] flowNum = result.getPsgFlowYAxis();
                            final String[] dates = result.getDateXAxis();
                            // Only type 1 draws the chart, and only when both arrays are
                            // non-empty; type 2 refills the list without that check.
                            if (type == 1) {
                                if (flowNum.length > 0 && dates.length > 0) {

                                    // The order matters: initHistoryPanel must run before
                                    // init7DayChart, because the chart rewrites the dates array in
                                    // place to MM-dd. The panel has already stored the full
                                    // strings and handed the first and last to updatePeriod, which
                                    // keeps the period fields parseable by timePickView.
                                    hlists.clear();
                                    initHistoryPanel(flowNum, dates);
                                    init7DayChart(flowNum, dates);
                                }
                            } else if (type == 2) {
                                loadMonthDate(flowNum, dates);
                            }

                        }
                    }

                    // Failures are dropped, so the chart and list keep their previous state.
                    @Override
                    public void onFailure(Call<Flow7DayResult> call, Throwable t) {

                    }
                });


            }
        }.start();
    }


    /**
     * Builds one smoothed, filled line with labelled circle points and installs it on
     * lineChartView; it mutates the date array it is given.
     */
    private void init7DayChart(int[] num, String[] date) {

        int i, j;

        for (i = 0; i < date.length; i++) {
            // substring(5) drops the four-digit year and its dash, so "yyyy-MM-dd" becomes
            // "MM-dd"; every entry must be at least five characters long.
            date[i] = date[i].substring(5, date[i].length());
        }

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

        // X positions are assigned in reverse, so index 0 lands at the right end: with three
        // dates, indices 0, 1, 2 get x = 2, 1, 0. Together with updatePeriod, this treats the
        // first element as the latest day.
        for (i = 0, j = date.length - 1; i < date.length; i++, j--) {
            mAxisXValues.add(new AxisValue(j).setLabel(date[i]));
        }

        // Points are reversed the same way but by num's own length, so labels and points line up
        // only when both arrays have the same length.
        for (i = 0, j = num.length - 1; i < num.length; i++, j--) {
            mPointValues.add(new PointValue(j, num[i]));
        }

        Line line = new Line(mPointValues);
        List<Line> lines = new ArrayList<Line>();

        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);//曲线是否平滑
        line.setFilled(true);//是否填充曲线的面积
        line.setHasLabels(true);//曲线的数据坐标是否加上备注
        line.setColor(R.color.red);  //折线的颜色
        line.setPointColor(R.color.red);  //折线上圆点的颜色
        line.setHasLines(true);//是否用直线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点

        line.setStrokeWidth(1);  //线条粗细
        line.setPointRadius(3);  //顶点圆圈大小

        lines.add(line);

        LineChartData data = new LineChartData();
        data.setValueLabelBackgroundColor(Color.RED);
        data.setValueLabelBackgroundAuto(true);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelTextSize(10);
        data.setValueLabelsTextColor(R.color.red);
        data.setLines(lines);

        //X轴设置
        Axis axisX = new Axis();  //X轴
        axisX.setHasTiltedLabels(false);  //X坐标轴字体是斜的显示还是直的，true是斜的显示
        axisX.setTextColor(Color.GRAY);  //X轴灰色
        axisX.setTextSize(7);//设置字体大小
        axisX.setMaxLabelChars(0); //标签最大字符数
        axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axisX); //x 轴在底部
        axisX.setHasLines(false); //x 轴分割线

        //Y轴设置
        Axis axisY = new Axis();  //Y轴
        axisY.setName("客流量(人)");//y轴标注
        axisY.setTextSize(8);//设置字体大小
        axisY.setTextColor(Color.GRAY);
        axisY.setHasLines(true);
        axisY.setMaxLabelChars(6); //标签最大字符数
        data.setAxisYLeft(axisY);  //Y轴设置在左边

        //设置行为属性
        lineChartView.setInteractive(false);
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
        lineChartView.setMaxZoom(0.7f);//最大放大比例
        lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChartView.setLineChartData(data);
        lineChartView.setVisibility(View.VISIBLE);

        // Copies the full data range, then pins the visible window to x from 0 to 24 with y
        // starting at 0; a seven-day series fits entirely, while points past x = 24 start outside
        // the view.
        Viewport v = new Viewport(lineChartView.getMaximumViewport());
        v.left = 0;
        v.right = 24;
        v.bottom = 0;
        lineChartView.setCurrentViewport(v);

    }

    /**
     * Shows at most seven rows, also bounded by both arrays' lengths, and installs a fresh adapter
     * over hlists on every call.
     */
    private void initHistoryPanel(int[] num, String[] dateX) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        for (int i = 0; i < 7 && i < dateX.length && i < num.length; i++) {
            HistoryFlowItem item = new HistoryFlowItem();
            item.setDate(dateX[i]);
            item.setFlow(num[i]);
            hlists.add(item);
        }

        hAdapter = new HistoryFlowItemAdapter(R.layout.statistic_flow_detail_item, hlists);

        recyclerView.setAdapter(hAdapter);

        // dateX[0] is safe only because the caller checked that dates is non-empty; the values
        // passed are still full yyyy-MM-dd strings.
        updatePeriod(dateX[0], dateX[dateX.length - 1]);

    }

    /**
     * Unlike initHistoryPanel, this has no seven-row cap and reuses the existing adapter; each
     * date takes num[i], so num must be at least as long as dateX.
     */
    private void loadMonthDate(int[] num, String[] dateX) {

        hlists.clear();
        for (int i = 0; i < dateX.length; i++) {
            HistoryFlowItem item = new HistoryFlowItem();
            item.setDate(dateX[i]);
            item.setFlow(num[i]);
            hlists.add(item);
        }
        // Called from the network callback; relies on hAdapter having been created by an earlier
        // seven-day load.
        hAdapter.notifyDataSetChanged();

        // An empty answer empties the list and keeps the period fields as picked.
        if (dateX.length > 0) {
            updatePeriod(dateX[0], dateX[dateX.length - 1]);
        }

    }

    /**
     * Arguments arrive latest-first, so date1 (the first array element) goes to the end field and
     * date2 (the last) to the start field. Posting through a Handler defers the text change to the
     * caller thread's looper.
     */
    public void updatePeriod(final String date1, final String date2) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView sPeriod = findViewById(R.id.period_start);
                TextView ePeriod = findViewById(R.id.period_end);
                sPeriod.setText(date2);
                ePeriod.setText(date1);
            }
        });
    }

    private void timePickView(final boolean type) {
        // Both fields must hold yyyy-MM-dd text: split must yield three numeric parts, otherwise
        // parsing throws before the picker opens.
        String time_pre = time_start.getText().toString();
        String time_last = time_end.getText().toString();

        String[] time1 = time_pre.split("-");
        int year1 = Integer.parseInt(time1[0]);
        int mouth1 = Integer.parseInt(time1[1]);
        int day1 = Integer.parseInt(time1[2]);

        String[] time2 = time_last.split("-");
        int year2 = Integer.parseInt(time2[0]);
        int mouth2 = Integer.parseInt(time2[1]);
        int day2 = Integer.parseInt(time2[2]);

        // Calendar months are zero-based, hence the minus one below; set() changes only the date
        // and keeps the current time of day.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();//起始时间
        Calendar endDate = Calendar.getInstance();//终止时间

        // Start mode allows dates from 2000-01-01 up to the current end. End mode allows dates
        // from the current start up to today, because endDate stays at getInstance().
        if (type) {
            selectedDate.set(year1, mouth1 - 1, day1); //设置默认时间
            startDate.set(2000, 0, 1);// 起始时间
            endDate.set(year2, mouth2 - 1, day2);// 结束时间
        } else {
            selectedDate.set(year2, mouth2 - 1, day2); //设置默认时间
            startDate.set(year1, mouth1 - 1, day1);// 起始时间
        }

        // The picker shows only the year, month and day columns, pre-selects the current field's
        // date and limits choices to the range computed above.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // After updating the chosen field, both fields are read back, so the query always
                // uses the latest start and end together.
                if (type) {
                    time_start.setText(getTime(date));
                } else {
                    time_end.setText(getTime(date));
                }
                String pre = time_start.getText().toString();
                String last = time_end.getText().toString();
                getInfoByData(pre, last);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setTextColorOut(Color.BLACK)
                .setDate(selectedDate)// 设置默认选中时间
                .setLineSpacingMultiplier(2.0f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)// 设置各列文字X轴偏移
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null).build();
        // A new picker is built on every tap, so its range always reflects the current field
        // values.
        pvTime.show();

    }

    /**
     * Uses the same pattern as the format field, so the text it writes can be split and parsed
     * again by timePickView.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Range query driven by the picker, with shorter timeouts than the other loads; start and end
     * are sent exactly as shown in the fields.
     */
    private void getInfoByData(final String start, final String end) {
        new Thread() {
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
                        .client(client).build();


                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<Flow7DayResult> sevenDayCall;

                sevenDayCall = retrofitApi.getFlowHistoryResult(Integer.valueOf(sceneryId), start, end);


                sevenDayCall.enqueue(new Callback<Flow7DayResult>() {
                    @Override
                    public void onResponse(Call<Flow7DayResult> call, Response<Flow7DayResult> response) {
                        if (response.isSuccessful()) {

                            final Flow7DayResult result = response.body();

                            final int[] flowNum = result.getPsgFlowYAxis();
                            final String[] dates = result.getDateXAxis();

                            // Success refills only the history list through loadMonthDate; the
                            // chart keeps showing the seven-day data.
                            loadMonthDate(flowNum, dates);
                        }
                    }

                    // Failures are dropped, so the list keeps its previous rows while the fields
                    // already show the new dates.
                    @Override
                    public void onFailure(Call<Flow7DayResult> call, Throwable t) {

                    }
                });


            }
        }.start();
    }

}
