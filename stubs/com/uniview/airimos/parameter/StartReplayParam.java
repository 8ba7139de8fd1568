// Stand-in for the camera platform SDK's StartReplayParam: which recording to replay, and how.
package com.uniview.airimos.parameter;

import com.uniview.airimos.obj.RecordInfo;

public class StartReplayParam {
    private String cameraCode;
    private RecordInfo recordInfo;

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public RecordInfo getRecodeInfo() {
        return recordInfo;
    }

    public void setRecodeInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public void setBitrate(int bitrate) {
    }

    public void setFramerate(int framerate) {
    }

    public void setResolution(int resolution) {
    }
}
