/*
 * Shows a visitor-flow summary screen: a headline panel with today's count, yesterday's count and
 * a comparison, a column chart of current flow per scenic spot, a line chart and list of recent
 * daily flow, and two date fields that reload the list for a chosen range. onCreate wires the
 * views and starts three independent loads: initBrief, initAllSecneryData and get7DayData(1). Each
 * load builds its own OkHttp client and Retrofit service on a new thread and enqueues one call;
 * the callbacks then write to views. The history list, hlists, and its adapter, hAdapter, are
 * shared state. initHistoryPanel creates the adapter from a type 1 load, and loadMonthDate later
 * refills the same list in place.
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
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.statistics.common.CommonFunction;
import net.nordazo.tourismwei.video.activity.statistics.service.HttpApi;
import net.nordazo.tourismwei.video.adapter.statistics.HistoryFlowItemAdapter;
import net.nordazo.tourismwei.video.base.UrlConstant;
import net.nordazo.tourismwei.video.entity.statistics.Flow7DayResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowAllScenryResult;
import net.nordazo.tourismwei.video.entity.statistics.FlowSingleSceneryResult;
import net.nordazo.tourismwei.video.entity.statistics.HistoryFlowItem;
import net.nordazo.tourismwei.video.utils.DateUtil;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 流量概况界面
 */
public class FlowBriefDetailActivity extends AppCompatActivity {
    private LineChartView lineChartView;
    private ColumnChartView columnChartView;
    private TextView time_start;
    private TextView time_end;
    private TimePickerView pvTime;
    /**
     * Pattern for every date string sent to the server and shown in the date fields. timePickView
     * relies on this yyyy-MM-dd shape when it splits the text on "-".
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Evaluated once, when the activity instance is built, and used as the end date of every
     * get7DayData request.
     */
    private String curDate = DateUtil.getToday(format);
    /**
     * Adapter over hlists. It stays null until initHistoryPanel runs, and loadMonthDate calls
     * notifyDataSetChanged on it.
     */
    HistoryFlowItemAdapter hAdapter;
    // 历史流量数据
    List<HistoryFlowItem> hlists = new ArrayList<HistoryFlowItem>();
    private int dayIntervel = -7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three loads below run in parallel and each updates its own part of the layout, so
        // their relative order does not matter. All views must be inflated first, because the
        // callbacks look them up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistic_flow_brief_detail);
        lineChartView = (LineChartView) findViewById(R.id.chart_7day);
        columnChartView = (ColumnChartView) findViewById(R.id.chart_all_scenery);
        time_start = (TextView) findViewById(R.id.brief_start_date);
        time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickView(true);
            }
        });

        time_end = (TextView) findViewById(R.id.brief_end_date);
        time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickView(false);
            }
        });
        initBrief();
        initAllSecneryData(); // 初始化图表
        get7DayData(1);

        // 初始化并注册返回按钮
        Button returnBtn = (Button) findViewById(R.id.toolbar_left_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowBriefDetailActivity.this.finish();
            }
        });
    }

    /**
     * 初始化简要信息面板
     */
    private void initBrief() {
        // These references are final so that the anonymous callbacks below can capture them.
        final TextView fnum = (TextView) findViewById(R.id.brief_statistic_flowNumber);
        final TextView ystnum = (TextView) findViewById(R.id.brief_ytd_flow);
        final TextView compareRate = (TextView) findViewById(R.id.brief_tender);
        // The new thread only builds the client and calls enqueue. Enqueue is asynchronous itself,
        // so the request completes on Retrofit's callback path rather than on this thread.
        new Thread() {
            public void run() {
                // 设置等待时间
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                // 获取服务器地址
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                // Asks for the single-spot summary with argument 0. The same 0 is passed as the
                // first argument of every getFlowHistoryResult call in this class.
                Call<FlowSingleSceneryResult> sCall = retrofitApi.getSingleScenery(0);

                sCall.enqueue(new Callback<FlowSingleSceneryResult>() {
                    @Override
                    public void onResponse(Call<FlowSingleSceneryResult> call, Response<FlowSingleSceneryResult> response) {
                        // An unsuccessful HTTP status leaves the panel untouched. Only a transport
                        // failure reaches onFailure and swaps in the error tip.
                        if(response.isSuccessful()) {
                            final FlowSingleSceneryResult result = response.body();
                            // A Handler built with no arguments binds to the looper of the thread
                            // running this callback. The posted Runnable therefore runs on that
                            // same thread, after the callback returns.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // CommonFunction returns maps keyed by "color" and "compare".
                                    // The casts assume "color" holds an Integer and "compare"
                                    // holds a String. The alert-level map supplies only the colour
                                    // of the flow count.
                                    Map<String, Object> objectMap = CommonFunction.getAlertLevelAndColor(result.getAlertLevel());
                                    Map<String, Object> compareMap = CommonFunction.getCompareYstAndColor(result.getCompareYstday());
                                    fnum.setText(result.getPsgFlow());
                                    fnum.setTextColor((Integer) objectMap.get("color"));
                                    ystnum.setText(result.getYstPsgFlow());
                                    compareRate.setText((String) compareMap.get("compare"));
                                    compareRate.setTextColor((Integer) compareMap.get("color"));
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure(Call<FlowSingleSceneryResult> call, Throwable t) {
                        // On failure the whole summary table is hidden and replaced by a single
                        // error message.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 设置提示信息
                                ((TableLayout)findViewById(R.id.brief_general_content)).setVisibility(View.GONE);
                                ((TextView)findViewById(R.id.brief_error_tip)).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * 初始化所有景区的数据
     *
     */
    private void initAllSecneryData() {
        new Thread() {
            public void run() {
                // 设置等待时间
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                // 获取服务器地址
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<List<FlowAllScenryResult>> sCall = retrofitApi.getAllScenryFlow();// 获取所有实时景区

                sCall.enqueue(new Callback<List<FlowAllScenryResult>>() {
                    @Override
                    public void onResponse(Call<List<FlowAllScenryResult>> call, Response<List<FlowAllScenryResult>> response) {
                        // Success shows the chart and hides the error tip before the data is read,
                        // which reverses what onFailure does after an earlier failure.
                        if(response.isSuccessful()) {
                            // 显示图表，隐藏错误信息
                            columnChartView.setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.all_scenry_error_tip)).setVisibility(View.GONE);
                            List<FlowAllScenryResult> results = response.body();
                            // 坐标轴
                            int num = results.size();
                            // Parallel arrays: index i holds the label and the current flow of the
                            // same spot. Both arrays have exactly one entry per result.
                            String[] AxisX = new String[num];
                            int[] AxisY = new int[num];
                            for(int i=0;i<num;i++) {
                                String name = results.get(i).getName();
                                // Labels are cut to five characters to fit under the columns. A
                                // seven-character name keeps only its first five, and names of
                                // five or fewer are used as they are.
                                if (name.length() > 5) {
                                    name = name.substring(0, 5);
                                }
                                AxisX[i] = name;
                                AxisY[i] = results.get(i).getCurrentFlow();
                            }
                            // Chart building happens directly in this callback. Unlike the failure
                            // branch, it is not posted through a Handler.
                            initAllSecneryChart(AxisX, AxisY);
                        }
                    }
                    @Override
                    public void onFailure(Call<List<FlowAllScenryResult>> call, Throwable t) {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                columnChartView.setVisibility(View.GONE); // 设为隐藏
                                ((TextView)findViewById(R.id.all_scenry_error_tip)).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * 初始化所有景区图表
     *
     * @param AxisX x轴数据
     * @param AxisY y轴数据
     */
    private void initAllSecneryChart(String[] AxisX, int[] AxisY) {
        // Builds one single-subcolumn column per spot. Each column gets a colour from
        // ChartUtils.pickColor() and shows its value label all the time, not only when selected.
        int numColumns = AxisX.length;
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < numColumns; i++) {
            List<SubcolumnValue> subcolumnValues = new ArrayList<>();
            subcolumnValues.add(new SubcolumnValue(AxisY[i], ChartUtils.pickColor()));
            Column column = new Column(subcolumnValues);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        // The column at index k lines up with the x-axis value k, whose label is AxisX[k]. That
        // keeps the names and values aligned by position.
        ColumnChartData columnChartData = new ColumnChartData(columns);

        Axis axisY = new Axis();
        Axis axisX = new Axis();
        List<AxisValue> axisXValues = new ArrayList<>();
        for (int k = 0; k < numColumns; k++) {
            axisXValues.add(new AxisValue(k).setLabel(AxisX[k]));
        }
        axisX.setValues(axisXValues);
        axisX.setTextSize(8); // 初始尺度
        axisX.setTextColor(Color.GRAY);
        axisY.setName("游客人数（人）");
        axisY.setTextSize(8);
        axisY.setTextColor(Color.GRAY);
        // Reserves room for up to six label characters on the y-axis, so counts up to six digits
        // fit without clipping.
        axisY.setMaxLabelChars(6);
        columnChartData.setAxisYLeft(axisY);
        columnChartData.setAxisXBottom(axisX);
        Axis axisY1 = new Axis();
        columnChartView.setValueSelectionEnabled(true);
        columnChartView.setColumnChartData(columnChartData);
        // Viewport(left 0, top full height, right 6, bottom 0) shows about six columns at a time
        // at full height. The current viewport is set after moveTo, so this window is the one that
        // stays.
        Viewport viewport = new Viewport(0, columnChartView.getMaximumViewport().height(), 6.0f, 0.0f);
        columnChartView.moveTo(40.0f, 0);
        columnChartView.setZoomEnabled(false);
        columnChartView.setCurrentViewport(viewport);
    }

    /**
     * 获取近7天流量数据
     * type: 1--> 7天， 2--> 1月
     */
    private void get7DayData(final int type) {
        // type selects the range. 2 asks DateUtil.getSpecificDay for an offset of -30 and 1 asks
        // for -7, and both end at curDate. Any value other than 2 is requested like type 1, but
        // only types 1 and 2 are handled in the response.
        new Thread() {
            public void run() {
                // 设置等待时间
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                // 获取服务器地址
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                Call<Flow7DayResult> sevenDayCall; // 获取近7天历史数据
                if(type == 2) {
                    sevenDayCall = retrofitApi.getFlowHistoryResult(0, DateUtil.getSpecificDay(format, -30), curDate);
                } else {
                    sevenDayCall = retrofitApi.getFlowHistoryResult(0, DateUtil.getSpecificDay(format, -7), curDate);
                }
                sevenDayCall.enqueue(new Callback<Flow7DayResult>() {
                    @Override
                    public void onResponse(Call<Flow7DayResult> call, Response<Flow7DayResult> response) {
                        if(response.isSuccessful()) {
                            Flow7DayResult result = response.body();
                            int[] flowNum = result.getPsgFlowYAxis();
                            String[] dates = result.getDateXAxis();
                            // Type 1 rebuilds both the history list and the line chart. It runs
                            // only when both arrays are non-empty, which initHistoryPanel needs
                            // because it reads date[0].
                            if(type == 1) {
                                if(flowNum.length > 0 && dates.length > 0) {
                                    hlists.clear(); // 清空原有数据
                                    initHistoryPanel(flowNum, dates);
                                    init7DayChart(flowNum, dates); // 初始化图表数据
                                }
                            } else if(type == 2) {
                                // Type 2 only refills the existing list through loadMonthDate. It
                                // does not touch the chart, and it needs hAdapter to exist
                                // already.
                                loadMonthDate(flowNum, dates);
                            }

                        }
                    }
                    @Override
                    public void onFailure(Call<Flow7DayResult> call, Throwable t) {

                    }
                });
            }
        }.start();
    }

    /**
     * 初始化7天流量图表
     *
     * @param num 坐标轴数据
     */
    private void init7DayChart(int[] num, String[] date) {
        // 获取x轴日期
        for (int i = 0; i < date.length; i++) {
            // Cuts the "yyyy-" prefix so the axis shows only "MM-dd". The array is changed in
            // place, so the caller's dates are shortened too.
            date[i] = date[i].substring(5, date[i].length());
        }

        // Both loops give index i the x position length-1-i. The last array entry lands at x 0 and
        // the first at the right edge. With 8 dates, date[0] gets x 7 and date[7] gets x 0,
        // matching updatePeriod, which treats the last entry as the start.
        List<PointValue> mPointValues = new ArrayList<>();
        List<AxisValue> mAxisXValues = new ArrayList<>();
        // x轴数据与label
        for (int i = 0, j = date.length - 1; i < date.length; i++, j--) {
            mAxisXValues.add(new AxisValue(j).setLabel(date[i]));
        }
        // y轴具体数据
        for (int i = 0, j = num.length - 1; i < num.length; i++, j--) {
            mPointValues.add(new PointValue(j, num[i]));
        }
        Line line = new Line(mPointValues).setColor(R.color.red);
        List<Line> lines = new ArrayList<>();
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setPointColor(R.color.red);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(1);
        line.setPointRadius(3);
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setValueLabelBackgroundAuto(false);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelTextSize(10);
        data.setValueLabelsTextColor(R.color.red);
        data.setLines(lines);
        // x坐标轴设置
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(7);
        // A max label char count of 0 lets the library size the x labels automatically instead of
        // reserving a fixed width.
        axisX.setMaxLabelChars(0);
        axisX.setValues(mAxisXValues);
        data.setAxisXBottom(axisX);
        // 是否显示网格
        axisX.setHasLines(false);
        Axis axisY = new Axis();
        axisY.setName("客流量(人)");
        axisY.setTextSize(8); // 初始尺度
        axisY.setTextColor(Color.GRAY);
        axisY.setHasLines(true);
        axisY.setMaxLabelChars(6);
        data.setAxisYLeft(axisY);

        // Touch handling is turned off, so the zoom type and scroll settings that follow only
        // apply if interaction is enabled again.
        lineChartView.setInteractive(false);
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
        // 缩放比例
        lineChartView.setMaxZoom(0.7f);
        lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChartView.setLineChartData(data);
        lineChartView.setVisibility(View.VISIBLE);
        // Copies the maximum viewport and keeps its top, then replaces the other three edges.
        Viewport v = new Viewport(lineChartView.getMaximumViewport());
        v.left = 0;
        v.right = 24;
        v.bottom = 0;
        lineChartView.setCurrentViewport(v);

    }

    /**
     * 初始化历史流量面板
     */
    private void initHistoryPanel(int[] num, String[] date) {
        // Runs again on every successful type 1 load. Each run sets a new layout manager and a new
        // adapter, and the caller has already cleared hlists.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Takes at most the first seven entries. Entries past the seventh are not listed.
        for (int i = 0; i < 7 && i < date.length && i < num.length; i++) {
            HistoryFlowItem item = new HistoryFlowItem();
            item.setDate(date[i]);
            item.setFlow(num[i]);
            hlists.add(item);
        }
        // The adapter keeps a reference to hlists itself. loadMonthDate relies on this to change
        // the rows by editing the list and calling notifyDataSetChanged.
        hAdapter = new HistoryFlowItemAdapter(R.layout.statistic_flow_detail_item, hlists);
        recyclerView.setAdapter(hAdapter);
        // The first and last entries mark the ends of the period. The caller guarantees date is
        // non-empty, so date[0] is safe here.
        updatePeriod(date[0], date[date.length-1]);
    }

    /**
     * Replaces the list contents and refreshes the existing adapter. hAdapter is created only in
     * initHistoryPanel, so a type 1 load must have succeeded first. num must be at least as long
     * as date.
     */
    private void loadMonthDate(int[] num, String[] date) { // 刷新RecycleView
        // Clearing first keeps the list holding exactly the new entries, with no rows left from an
        // earlier range. Unlike initHistoryPanel, no seven-row limit is applied here.
        hlists.clear(); // 清空原有数据
        for (int i = 0; i < date.length; i++) {
            HistoryFlowItem item = new HistoryFlowItem();
            item.setDate(date[i]);
            item.setFlow(num[i]);
            hlists.add(item);
        }
        // The adapter sees the changes through the shared list, so no new adapter is needed.
        hAdapter.notifyDataSetChanged();
        // On an empty result the list is emptied, but the date fields keep their previous text.
        if (date.length > 0) {
            updatePeriod(date[0], date[date.length-1]);
        }
    }

    /**
     * Posts the text update so it runs after the current callback. It writes date2, the last
     * entry, into the start field and date1, the first entry, into the end field.
     */
    public void updatePeriod(final String date1, final String date2) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView sPeriod = (TextView)findViewById(R.id.brief_start_date);
                TextView ePeriod = (TextView)findViewById(R.id.brief_end_date);
                sPeriod.setText(date2);
                ePeriod.setText(date1);
            }
        });
    }

    /**
     * 日期更新
     */
    private void timePickView(final boolean type) {
        //获取底部的TextView显示的时间 年月日 使用pvTime来选择底部的时间
        String time_pre = time_start.getText().toString();
        String time_last = time_end.getText().toString();
        //把获取底部的时间拆开
        String[] time1;
        // Both fields must already hold yyyy-MM-dd text. Anything else makes the split or parseInt
        // throw. Fields filled by getTime or updatePeriod meet this rule.
        time1 = time_pre.split("-");
        //time1里面分别装了年月日
        int year1 = Integer.parseInt(time1[0]);
        // The month is read from the text as 1 to 12. The Calendar calls below subtract one
        // because Calendar months count from zero, so a 3 becomes Calendar month 2.
        int mouth1 = Integer.parseInt(time1[1]);
        int day1 = Integer.parseInt(time1[2]);

        String[] time2;
        time2 = time_last.split("-");
        //time2里面分别装了年月日
        int year2 = Integer.parseInt(time2[0]);
        int mouth2 = Integer.parseInt(time2[1]);
        int day2 = Integer.parseInt(time2[2]);

        Calendar selectedDate = Calendar.getInstance();//选中的日期
        //起始时间
        Calendar startDate = Calendar.getInstance();
        //结束时间
        Calendar endDate = Calendar.getInstance();

        // When type is true the start field is being edited: the picker opens on the start date,
        // with a range from the first day of 2000 up to the current end date. When it is false the
        // end field is being edited: it opens on the end date, and the range runs from the start
        // date to endDate, which was left at the moment of the call.
        if (type) {
            selectedDate.set(year1, mouth1 - 1, day1);
            startDate.set(2000, 0, 1);
            endDate.set(year2, mouth2 - 1, day2);
        } else {
            selectedDate.set(year2, mouth2 - 1, day2);
            startDate.set(year1, mouth1 - 1, day1);
        }
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                if (type) {
                    time_start.setText(getTime(date));
                } else {
                    time_end.setText(getTime(date));
                }
                // Both fields are read back after the change, so the request always uses the pair
                // as it now stands on screen.
                String pre = time_start.getText().toString();
                String last = time_end.getText().toString();
                getInfoByData(pre, last);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})


                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(Color.BLACK)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setLineSpacingMultiplier(2f)
                .setTextXOffset(-10, 0, 10, 0, 0, 0)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // A new picker is built on each tap, so its range always reflects the current text of both
        // fields.
        pvTime.show();
    }

    /**
     * 获得输入框的时间
     */
    private String getTime(Date date) {
        // Uses the same pattern as the field format, so the text it returns can be split and
        // parsed again by timePickView.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Loads the history list for an arbitrary start and end date taken from the date fields. It
     * uses the same service call as get7DayData, with both ends given explicitly.
     */
    private void getInfoByData(final String start, final String end) {
        new Thread() {
            public void run() {
                // 设置等待时间
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                // 获取服务器地址
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(UrlConstant.STATISTICS_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build();
                HttpApi.HttpService retrofitApi = retrofit.create(HttpApi.HttpService.class);
                // The range is sent exactly as typed into the fields. If the start is after the
                // end, it is still passed through unchanged.
                Call<Flow7DayResult> sevenDayCall = retrofitApi.getFlowHistoryResult(0, start, end);
                sevenDayCall.enqueue(new Callback<Flow7DayResult>() {
                    @Override
                    public void onResponse(Call<Flow7DayResult> call, Response<Flow7DayResult> response) {
                        if(response.isSuccessful()) {
                            Flow7DayResult result = response.body();
                            int[] flowNum = result.getPsgFlowYAxis();
                            String[] dates = result.getDateXAxis();
                            // Results replace the list through loadMonthDate, which needs hAdapter
                            // from an earlier successful type 1 load. The chart is not redrawn for
                            // the chosen range.
                            loadMonthDate(flowNum, dates);
                        }
                    }
                    @Override
                    public void onFailure(Call<Flow7DayResult> call, Throwable t) {

                    }
                });
            }
        }.start();
    }
}
