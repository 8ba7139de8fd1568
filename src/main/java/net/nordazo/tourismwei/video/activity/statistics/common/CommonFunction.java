/*
 * Static helpers that turn raw statistic strings into display text and a color int, each returned
 * in a map under a text key and the key "color".
 */
package net.nordazo.tourismwei.video.activity.statistics.common;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class CommonFunction {

    /**
     * @function 根据预警等级得到预警级别及其显示颜色
     * 无预警  0   #696969
     * 一级   1   #DC143C
     * 二级   2  #e9bb1a
     * @param alertLevel
     * @return
     */
    public static Map<String,Object> getAlertLevelAndColor(String alertLevel){
        String warnLevel = "";
        // Levels 3 to 5 set only the text, so they keep this default color.
        int alertColor = Color.parseColor("#1ae9c9");
        // Example: "1" gives "一级" with crimson. A null alertLevel throws NullPointerException in
        // the string switch.
        switch (alertLevel){
            case "0"://无预警
                warnLevel = "无";
                alertColor = Color.parseColor("#696969");
                break;
            case "1"://一级
                warnLevel = "一级";
                alertColor = Color.parseColor("#DC143C");
                break;
            case "2"://二级
                warnLevel = "二级";
                alertColor = Color.parseColor("#e9bb1a");
                break;
            case "3"://三级
                warnLevel = "三级";
                break;
            case "4"://四级
                warnLevel = "四级";
                break;
            case "5"://五级
                warnLevel = "五级";
                break;
            // Any unlisted value, including the empty string, is treated like "0".
            default://无预警
                warnLevel = "无";
                alertColor = Color.parseColor("#696969");
                break;
        }
        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("alertLevel",warnLevel);
        resultMap.put("color",alertColor);
        return resultMap;
    }

    /**
     * <br def="去年同期对比，根据对比值的正负显示不同的箭头">
     * @param compare
     * @return
     */
    public static Map<String,Object> getCompareYstAndColor(String compare){
        Map<String,Object> resultMap = new HashMap<>();
        String newCompare = "";
        int textcolor = Color.parseColor("#f69525");

        // An empty compare gives empty text with the default orange color; a null compare throws
        // NullPointerException.
        if (!compare.isEmpty()){
            // A leading minus is removed and a down arrow added, in blue: "-12%" becomes "12%↓".
            // Any other value, "0" included, keeps orange and gets an up arrow: "5%" becomes
            // "5%↑".
            if (compare.substring(0,1).equals("-")){
                //去年同期
                newCompare = compare.substring(1,compare.length()) + "\u2193"; //下降箭头
                textcolor = Color.parseColor("#035df1");
            }else {
                newCompare = compare + "\u2191";//上升箭头
            }
        }

        resultMap.put("compare",newCompare);
        resultMap.put("color",textcolor);

        return resultMap;
    }
}
