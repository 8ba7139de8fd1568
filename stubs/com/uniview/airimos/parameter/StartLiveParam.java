// Stand-in for the camera platform SDK's StartLiveParam: which camera to show live, and how.
package com.uniview.airimos.parameter;

public class StartLiveParam {
    private String cameraCode;

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public void setUseSecondStream(boolean use) {
    }

    public void setBitrate(int bitrate) {
    }

    public void setFramerate(int framerate) {
    }

    public void setResolution(int resolution) {
    }
}
