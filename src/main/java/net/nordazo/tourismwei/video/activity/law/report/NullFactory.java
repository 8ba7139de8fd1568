/*
 * Validates five case-report fields and returns the Chinese message for the first invalid one, or
 * null when all are valid.
 */
package net.nordazo.tourismwei.video.activity.law.report;

/**
 * 异常上报的非空校验工厂
 */

public class NullFactory {
    public static String abnormal(String abnormalTitle, String abnormalDesc, String abnormalPosition, String abnormalType, String abnormalTime){
        String message = null;

        // Checks stop at the first failure, so only one message comes back even if several fields
        // are empty; type and time also fail on the placeholder "请选择".
        if (abnormalTitle == null || abnormalTitle.equals("")) {
            message = "标题不能为空";
        } else if (abnormalDesc == null || abnormalDesc.equals("")) {
            message = "内容不能为空";
        } else if (abnormalPosition == null || abnormalPosition.equals("")) {
            message = "位置输入有误";
        } else if (abnormalType == null || abnormalType.equals("") || abnormalType.equals("请选择")) {
            message = "案件类型不能为空";
        } else if (abnormalTime == null || abnormalTime.equals("") || abnormalTime.equals("请选择")) {
            message = "时间不能为空";
        } else {
            message = null;
        }

        return message;
    }
}
