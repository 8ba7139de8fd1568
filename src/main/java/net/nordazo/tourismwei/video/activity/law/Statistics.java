/*
 * Shows case statistics for a chosen period as a line chart and a ring chart with up to five
 * legend entries. onCreateView gets the host's id and role through onAttach and requests period 0.
 * The three buttons request again with period 0, 1 or 2, each time sending one count-by-time and
 * one type-by-time request. Each Retrofit request runs asynchronously, and a non-null body goes to
 * showLineChart or showPieChart. Because both requests of a press are independent, the two charts
 * may update in either order.
 */
package net.nordazo.tourismwei.video.activity.law;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import net.nordazo.tourismwei.R;
import net.nordazo.tourismwei.video.activity.law.service.StatisticsService;
import net.nordazo.tourismwei.video.activity.law.statistics.LineChartFactory;
import net.nordazo.tourismwei.video.activity.law.statistics.ViewPortFactory;
import net.nordazo.tourismwei.video.activity.law.utils.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Statistics extends Fragment {
    private LineChartView lineChart;
    private TextView countPeriod;
    private TextView typePeriod;
    private PieChartView pieChart;
    private PieChartData pieData;
    private View view;

    /**
     * Display options that showPieChart applies: labels inside the slices and a center circle are
     * on, while outside labels and labels only for the selected slice are off.
     */
    private boolean pieHasLabels = true;
    private boolean pieHasLabelsOutside = false;
    private boolean pieHasCenterCircle = true;
    private boolean pieHasCenterText1 = false;
    private boolean pieHasCenterText2 = false;
    private boolean pieIsExploded = false;
    private boolean pieHasLabelForSelected = false;

    /**
     * id and role are filled by onAttach from the host and parsed to int for every request, so
     * they must hold numeric text or parseInt throws NumberFormatException.
     */
    private String id;
    private String role;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.law_tab_statistics, container, false);
        // Called here so that id and role are set before lineGenerateValues(0) below parses them;
        // the host must be a LawMainActivity or the cast in onAttach throws ClassCastException.
        onAttach(getActivity());
        lineChart = (LineChartView) view.findViewById(R.id.law_statistic_chart1);// 折线图
        lineChart.setOnValueTouchListener(new ValueTouchListener());
        // Automatic viewport calculation is off, so the chart keeps the viewport that
        // showLineChart sets from ViewPortFactory.
        lineChart.setViewportCalculationEnabled(false);

        countPeriod= (TextView)view.findViewById(R.id.count_period);
        typePeriod= (TextView)view.findViewById(R.id.type_period);
        // Loads period 0 on creation, the same period the first button requests.
        lineGenerateValues(0);

        pieChart = (PieChartView) view.findViewById(R.id.law_statistic_chart3);// 圆环图
        pieChart.setOnValueTouchListener(new PieValueTouchListener());
        pieGenerateData(0);

        Button today = (Button)view.findViewById(R.id.law_statistic_button1);
        today.performClick();//模拟点击一次
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lineGenerateValues(0);
                pieGenerateData(0);
            }
        });
        Button month = (Button)view.findViewById(R.id.law_statistic_button2);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Period 1, which showLineChart's branch comments mark as the current month.
                lineGenerateValues(1);
                pieGenerateData(1);
            }
        });
        Button year = (Button)view.findViewById(R.id.law_statistic_button3);
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Period 2, marked in showLineChart as the current year.
                lineGenerateValues(2);
                pieGenerateData(2);
            }
        });

        homeBtnClick();
        return view;
    }

    /**
     * 折线图信息生成
     */
    private void lineGenerateValues(final int timeType) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        StatisticsService statisticsService = retrofit.create(StatisticsService.class);
        Call<Map<String, Object>> call = statisticsService.getCaseCountByTime(Integer.parseInt(id), timeType, Integer.parseInt(role));
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                Map<String, Object> statistic = response.body();
                // A null body or a failed call leaves whatever the chart showed before.
                if (statistic != null) {
                    showLineChart(statistic, timeType);
                }
            }
            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {

            }
        });
    }

    private void showLineChart(Map<String, Object> statistic, int timeType ){
        LineChartData data = new LineChartData();
        Viewport v = new Viewport();
        // Each period pairs a data builder with a matching viewport; a timeType other than 0, 1 or
        // 2 falls through with empty chart data and a default Viewport.
        if(timeType == 0){//今日
            data = LineChartFactory.dayData(statistic,countPeriod,typePeriod);
            v = ViewPortFactory.dayView(lineChart);
        }else if(timeType == 1){//本月
            data = LineChartFactory.mouData(statistic,countPeriod,typePeriod);
            v = ViewPortFactory.mouView(lineChart);
        }else if(timeType == 2){//本年
            data = LineChartFactory.yearData(statistic,countPeriod,typePeriod);
            v = ViewPortFactory.yearView(lineChart);
        }
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelBackgroundAuto(false);//  自适应
        lineChart.setInteractive(false);
        lineChart.setZoomType(ZoomType.HORIZONTAL);//设置只能水平缩放
        lineChart.setMaxZoom(0.7f);//设置最大缩放比例
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);// 设置容器是否开启滚动。
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // The maximum viewport is set before the current one because the current viewport is
        // bounded by the maximum.
        lineChart.setMaximumViewport(v);//设置可缩放到的最大X和Y轴的值
        lineChart.setCurrentViewport(v);//当前视图 Viewport
    }

    /**
     * 饼图信息生成
     */
    private void pieGenerateData(final int timeType) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        StatisticsService statisticsService = retrofit.create(StatisticsService.class);
        // Uses the same id, period and role as the line request, but returns one map per case
        // type.
        Call<List<Map<String, Object>>> call = statisticsService.getCaseTypeByTime(Integer.parseInt(id), timeType, Integer.parseInt(role));
        call.enqueue(new Callback<List<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<List<Map<String, Object>>> call, Response<List<Map<String, Object>>> response) {
                List<Map<String, Object>> statistics = response.body();
                if (statistics != null) {
                    showPieChart(statistics);
                }

            }

            @Override
            public void onFailure(Call<List<Map<String, Object>>> call, Throwable t) {

            }
        });
    }

    private void showPieChart(List<Map<String,Object>> statistics){
        List<String> typeList = new ArrayList<>();
        List<String> countList = new ArrayList<>();
        float count = 0;
        for(Map<String, Object> m: statistics){
            // Each map must have "count" and "caseType" entries, or toString throws
            // NullPointerException; the count text must also parse as a float below.
            countList.add(m.get("count").toString());
            typeList.add(m.get("caseType").toString());
        }

        Float[] numbers = new Float[countList.size()];
        for(int i=0;  i<countList.size(); i++) {
            numbers[i] = Float.valueOf(countList.get(i));
            // The total drives the center text; counts 3 and 4 give 7.0, and String.valueOf shows
            // it as "7.0".
            count += numbers[i];
        }

        int[] colors = {Color.parseColor("#7cd12e"), Color.parseColor("#4266dc"), Color.parseColor("#FA8072"),Color.parseColor("#A0522D"),Color.parseColor("#A0882e")};

        List<SliceValue> values = new ArrayList<SliceValue>(); //圆环分割块
        for (int i = 0 ; i<statistics.size(); i++) {
            // The first five slices take the five colors in order; from the sixth slice on, each
            // reuses the first color.
            if(i<5){
                SliceValue sliceValue = new SliceValue(numbers[i], colors[i]);
                // The label drops the fraction, so a slice value of 3.0 shows "3".
                sliceValue.setLabel((int)sliceValue.getValue()+"");
                values.add(sliceValue);
            }else{  //圆环分块只显示5种颜色
                SliceValue sliceValue = new SliceValue(numbers[i], colors[0]);
                sliceValue.setLabel((int)sliceValue.getValue()+"");
                values.add(sliceValue);
            }
        }

        pieData = new PieChartData(values);
        pieData.setHasLabels(pieHasLabels);
        pieData.setHasLabelsOnlyForSelected(pieHasLabelForSelected);
        pieData.setHasLabelsOutside(pieHasLabelsOutside);
        pieData.setHasCenterCircle(pieHasCenterCircle);
        pieData.setCenterCircleScale(0.7f);// 设置内圈缩放
        pieData.setValueLabelBackgroundColor(Color.TRANSPARENT);// 透明
        pieData.setValueLabelBackgroundEnabled(false);// 设置数值标签不要背景颜色
        pieData.setCenterText1Color(ContextCompat.getColor(view.getContext(), R.color.black));
        pieData.setCenterText1FontSize(20);
        pieData.setCenterText1(String.valueOf(count));
        pieData.setCenterText2Color(ContextCompat.getColor(view.getContext(), R.color.silver));
        pieData.setCenterText2FontSize(12);
        pieData.setCenterText2("数量（件）");

        // Unlike the line chart, the ring chart sizes its viewport from its own data.
        pieChart.setViewportCalculationEnabled(true);
        pieChart.setPieChartData(pieData);

        View legend1 = view.findViewById(R.id.law_statistics_legend1);//图例一
        TextView legend1Lable = (TextView) view.findViewById(R.id.law_statistics_legend1_label);

        View legend2 = view.findViewById(R.id.law_statistics_legend2);//图例二
        TextView legend2Lable = (TextView) view.findViewById(R.id.law_statistics_legend2_label);

        View legend3 = view.findViewById(R.id.law_statistics_legend3);//图例三
        TextView legend3Lable = (TextView) view.findViewById(R.id.law_statistics_legend3_label);

        View legend4 = view.findViewById(R.id.law_statistics_legend4);//图例四
        TextView legend4Lable = (TextView) view.findViewById(R.id.law_statistics_legend4_label);

        View legend5 = view.findViewById(R.id.law_statistics_legend5);//图例五
        TextView legend5Lable = (TextView) view.findViewById(R.id.law_statistics_legend5_label);

        // Only the first five types get a legend entry, each in the same color as its slice; later
        // types have none.
        for(int i=0; i<typeList.size(); i++){
            if(i == 0){
                legend1.setBackgroundColor(colors[i]);
                legend1Lable.setText(typeList.get(i));
                legend1Lable.setTextColor(colors[i]);
            }else if(i==1){
                legend2.setBackgroundColor(colors[i]);
                legend2Lable.setText(typeList.get(i));
                legend2Lable.setTextColor(colors[i]);
            }else if(i==2){
                legend3.setBackgroundColor(colors[i]);
                legend3Lable.setText(typeList.get(i));
                legend3Lable.setTextColor(colors[i]);
            }else if(i==3){
                legend4.setBackgroundColor(colors[i]);
                legend4Lable.setText(typeList.get(i));
                legend4Lable.setTextColor(colors[i]);
            }else if(i == 4){
                legend5.setBackgroundColor(colors[i]);
                legend5Lable.setText(typeList.get(i));
                legend5Lable.setTextColor(colors[i]);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the values the requests need; the cast needs the host activity to be a
        // LawMainActivity.
        id=((LawMainActivity) activity).getId();
        role=((LawMainActivity) activity).getRole();
    }

    /**
     * 返回主页
     */
    public void homeBtnClick(){
        Button homeBtn = (Button)view.findViewById(R.id.toolbar_left_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    //折线图自带点击监听
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {

        }

        @Override
        public void onValueDeselected() {

        }

    }

    //饼图自带点击监听
    private class PieValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {

        }

        @Override
        public void onValueDeselected() {

        }
    }
}
