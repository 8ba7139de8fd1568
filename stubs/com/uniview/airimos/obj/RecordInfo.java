// Stand-in for the camera platform SDK's RecordInfo: one recording, as the platform lists it.
package com.uniview.airimos.obj;

public class RecordInfo {
    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
