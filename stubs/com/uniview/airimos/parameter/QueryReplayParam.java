// Stand-in for the camera platform SDK's QueryReplayParam: a camera's recordings in a time span.
package com.uniview.airimos.parameter;

import com.uniview.airimos.obj.QueryCondition;

public class QueryReplayParam {
    private final String cameraCode;
    private final String beginTime;
    private final String endTime;
    private final QueryCondition condition;

    public QueryReplayParam(String cameraCode, String beginTime, String endTime, QueryCondition condition) {
        this.cameraCode = cameraCode;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.condition = condition;
    }

    public String getCameraCode() {
        return cameraCode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public QueryCondition getCondition() {
        return condition;
    }
}
