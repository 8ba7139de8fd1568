/*
 * Turns a map of date keys to case counts into hellocharts line data for day, month or year views.
 * Each method fills fixed arrays of 30, 12 or 7 slots in reverse map-iteration order, writes the
 * date range into two TextViews, labels the x axis and builds one filled line with integer labels.
 * The three methods differ only in slot count, label spacing and label format. ViewPortFactory's
 * windows span the same x ranges of 0 to 29, 0 to 11 and 0 to 6.
 */
package net.nordazo.tourismwei.video.activity.law.statistics;

import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;

import net.nordazo.tourismwei.R;

/**
 * 案件统计折线图数据工厂
 */

public class LineChartFactory {
    /**
     * Needs exactly 30 entries. More pushes i below 0 and throws ArrayIndexOutOfBoundsException;
     * fewer leaves the first slots null, so the split below throws NullPointerException.
     */
    public static LineChartData dayData(Map<String, Object> dayCount, TextView countText, TextView dateText){
        // x轴 String
        String[] dateX = new String[30];
        int[] numY = new int[30];
        // Filling from slot 29 downward reverses iteration order, so a map that iterates newest
        // first puts the oldest date in slot 0 and the newest in slot 29.
        int i = 29;
        for (Map.Entry<String, Object> objectEntry : dayCount.entrySet()) {
            dateX[i] = objectEntry.getKey();
            // toString followed by parseInt accepts an Integer or a digit string, but a decimal
            // form such as "3.0" throws NumberFormatException.
            numY[i] = Integer.parseInt(objectEntry.getValue().toString());
            i--;
        }

        // Slot 0 and the last slot give the range; countText shows start至end and dateText shows
        // the end date alone.
        String sDate = dateX[0];
        String eDate = dateX[dateX.length - 1];
        countText.setText(sDate + "至" + eDate);
        dateText.setText(eDate);

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
        // Only every fourth day gets a label: j = 0, 4, ..., 28 gives 8 labels as month/day. Each
        // key needs at least three '-'-separated parts, with month second and day third.
        for (int j = 0; j < dateX.length; j += 4) {
            String[] dateTest = dateX[j].split("-");
            String month = dateTest[1];
            String day = dateTest[2];
            mAxisXValues.add(new AxisValue(j).setLabel(month + "/" + day));
        }
        //y轴数据
        for (int j = 0; j < numY.length; j++) {
            // Each slot becomes a point at x equal to its index, so x runs from 0 to 29 and the
            // count is y.
            mPointValues.add(new PointValue(j, numY[j]));

        }

        //设置行为属性，支持一条线或者多条线
        Line mLine = new Line(mPointValues).setColor(Color.parseColor("#ff00bcd4"));
        List<Line> lines = new ArrayList<>();
        mLine.setShape(ValueShape.CIRCLE);
        mLine.setFilled(true);
        mLine.setHasLabels(true);
        mLine.setHasLines(true);
        mLine.setHasPoints(true);
        mLine.setStrokeWidth(1);//折线的粗细
        mLine.setPointRadius(3);//结点半径
        mLine.setFormatter(new SimpleLineChartValueFormatter(0));//显示整数

        //创建整个界面
        lines.add(mLine);
        LineChartData data = new LineChartData();
        data.setValueLabelBackgroundAuto(true);//设置数据背景是否跟随节点颜色
        data.setValueLabelBackgroundEnabled(true);//数字是否有颜色区域
        data.setValueLabelTextSize(6);
        data.setValueLabelsTextColor(R.color.white);//设置节点数据数字的颜色
        data.setLines(lines);
        Axis axisX = new Axis();//x轴
        Axis axis = new Axis().setHasLines(true);//y轴
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(7);
        axisX.setValues(mAxisXValues);
        axis.setName("案件数量（件）");
        axis.setTextColor(Color.GRAY);
        axis.setTextSize(8);
        axis.setMaxLabelChars(8);
        axis.setHasLines(true);
        // Only the bottom x axis and the left y axis are set.
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axis);
        return data;
    }

    /**
     * Same flow as dayData with 12 monthly slots. Each key needs the year as its first
     * '-'-separated part and the month as its second.
     */
    public static LineChartData mouData(Map<String, Object> mouCount, TextView countText, TextView dateText){
        // x轴 String
        String[] dateX = new String[12];
        int[] numY = new int[12];
        // Slot 11 receives the first iterated entry; exactly 12 entries are required, for the same
        // out-of-range and null reasons as in dayData.
        int i = 11;
        for (Map.Entry<String, Object> objectEntry : mouCount.entrySet()) {
            dateX[i] = objectEntry.getKey();
            numY[i] = Integer.parseInt(objectEntry.getValue().toString());
            i--;
        }

        String sDate = dateX[0];
        String eDate = dateX[dateX.length - 1];
        countText.setText(sDate + "至" + eDate);
        dateText.setText(eDate);

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
        // Every second month gets a label: j = 0, 2, ..., 10 gives 6 labels in the form
        // year/month.
        for (int j = 0; j < dateX.length; j += 2) {
            String[] dateTest = dateX[j].split("-");
            String year = dateTest[0];
            String month = dateTest[1];
            mAxisXValues.add(new AxisValue(j).setLabel(year + "/" + month));
        }
        //y轴数据
        for (int j = 0; j < numY.length; j++) {
            mPointValues.add(new PointValue(j, numY[j]));

        }

        //设置行为属性，支持一条线或者多条线
        Line mLine = new Line(mPointValues).setColor(Color.parseColor("#ff00bcd4"));
        List<Line> lines = new ArrayList<>();
        mLine.setShape(ValueShape.CIRCLE);
        mLine.setFilled(true);
        mLine.setHasLabels(true);
        mLine.setHasLines(true);
        mLine.setHasPoints(true);
        mLine.setStrokeWidth(1);//折线的粗细
        mLine.setPointRadius(3);//结点半径
        mLine.setFormatter(new SimpleLineChartValueFormatter(0));//显示整数

        //创建整个界面
        lines.add(mLine);
        LineChartData data = new LineChartData();
        data.setValueLabelBackgroundAuto(true);//设置数据背景是否跟随节点颜色
        data.setValueLabelBackgroundEnabled(true);//数字是否有颜色区域
        data.setValueLabelTextSize(6);
        data.setValueLabelsTextColor(R.color.white);//设置节点数据数字的颜色
        data.setLines(lines);
        Axis axisX = new Axis();//x轴
        Axis axis = new Axis().setHasLines(true);//y轴
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(7);
        axisX.setValues(mAxisXValues);
        axis.setName("案件数量（件）");
        axis.setTextColor(Color.GRAY);
        axis.setTextSize(8);
        axis.setMaxLabelChars(8);
        axis.setHasLines(true);
        // The axes are set in the opposite order from dayData, but the two setters are
        // independent, so the result is the same.
        data.setAxisYLeft(axis);
        data.setAxisXBottom(axisX);
        return data;
    }

    /**
     * Same flow with 7 yearly slots; each key is used whole as its label, and 年 is appended to the
     * years in the range text.
     */
    public static LineChartData yearData(Map<String, Object> yearCount, TextView countText, TextView dateText) {
        // x轴 String
        String[] dateX = new String[7];
        int[] numY = new int[7];
        // Exactly 7 entries are needed; the first iterated entry lands in slot 6.
        int i = 6;
        for (Map.Entry<String, Object> objectEntry : yearCount.entrySet()) {
            dateX[i] = objectEntry.getKey();
            numY[i] = Integer.parseInt(objectEntry.getValue().toString());
            i--;
        }

        String sDate = dateX[0];
        String eDate = dateX[dateX.length - 1];
        countText.setText(sDate + "年至" + eDate + "年");
        dateText.setText(eDate + "年");

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
        // Every year gets a label, unlike the day and month views; a null slot from too few
        // entries throws here.
        for (int j = 0; j < dateX.length; j++) {
            mAxisXValues.add(new AxisValue(j).setLabel(dateX[j].toString()));
        }
        //y轴数据
        for (int j = 0; j < numY.length; j++) {
            mPointValues.add(new PointValue(j, numY[j]));
        }

        //设置行为属性，支持一条线或者多条线
        Line mLine = new Line(mPointValues).setColor(Color.parseColor("#ff00bcd4"));
        List<Line> lines = new ArrayList<>();
        mLine.setShape(ValueShape.CIRCLE);
        mLine.setFilled(true);
        mLine.setHasLabels(true);
        mLine.setHasLines(true);
        mLine.setHasPoints(true);
        mLine.setStrokeWidth(1);//折线的粗细
        mLine.setPointRadius(3);//结点半径
        mLine.setFormatter(new SimpleLineChartValueFormatter(0));//显示整数

        //创建整个界面
        lines.add(mLine);
        LineChartData data = new LineChartData();
        data.setValueLabelBackgroundAuto(true);//设置数据背景是否跟随节点颜色
        data.setValueLabelBackgroundEnabled(true);//数字是否有颜色区域
        data.setValueLabelTextSize(6);
        data.setValueLabelsTextColor(R.color.white);//设置节点数据数字的颜色
        data.setLines(lines);
        Axis axisX = new Axis();//x轴
        Axis axis = new Axis().setHasLines(true);//y轴
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(7);
        axisX.setValues(mAxisXValues);
        axis.setName("案件数量（件）");
        axis.setTextColor(Color.GRAY);
        axis.setTextSize(8);
        axis.setHasLines(true);
        axis.setMaxLabelChars(8);
        data.setAxisYLeft(axis);
        data.setAxisXBottom(axisX);

        return data;
    }
}
