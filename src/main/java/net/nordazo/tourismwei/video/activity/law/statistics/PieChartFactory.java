/*
 * Returns a new mutable list of the four fixed case-type names, in a fixed order, on each call.
 */
package net.nordazo.tourismwei.video.activity.law.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 案件类型列表工厂
 */

public class PieChartFactory {
    public static List<String> createTypeList() {
        List<String> typeList = new ArrayList<>();
        typeList.add("景区拥堵");
        typeList.add("违章停车");
        typeList.add("打架事件");
        typeList.add("其他");
        return  typeList;
    }
}
