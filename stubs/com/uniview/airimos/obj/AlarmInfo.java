// Stand-in for the camera platform SDK's AlarmInfo: one alarm, as the platform lists it.
package com.uniview.airimos.obj;

public class AlarmInfo {
    private String alarmSrcName;
    private String alarmSrcCode;
    private String alarmDesc;
    private String alarmTime;
    private int alarmType;

    public String getAlarmSrcName() {
        return alarmSrcName;
    }

    public void setAlarmSrcName(String name) {
        alarmSrcName = name;
    }

    public String getAlarmSrcCode() {
        return alarmSrcCode;
    }

    public void setAlarmSrcCode(String code) {
        alarmSrcCode = code;
    }

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public void setAlarmDesc(String desc) {
        alarmDesc = desc;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String time) {
        alarmTime = time;
    }

    /**
     * Ignores the level, unlike the SDK's bean, whose setter keeps it.
     */
    public void setAlarmLevel(int level) {
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setType(int type) {
        alarmType = type;
    }
}
