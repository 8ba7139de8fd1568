// Stand-in for the camera platform SDK's StartLiveParam: which camera to show live, and how.
package com.lanvitia.airimos.parameter;

public class StartLiveParam {
    private String cameraCode;
    private boolean useSecondStream;
    private int bitrate;
    private int framerate;
    private int resolution;

    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public void setUseSecondStream(boolean use) {
        useSecondStream = use;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
