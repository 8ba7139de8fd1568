// Stand-in for the Ezviz SDK's RemoteFileInfo: a recording kept on the device, its times as
// "yyyy-MM-dd HH:mm:ss".
package com.videogo.remoteplayback;

public class RemoteFileInfo {
    /**
     * Nothing in this stub sets these fields, so every getter returns null, unlike the SDK's
     * class.
     */
    private String fileName;
    private String startTime;
    private String stopTime;

    public String getFileName() {
        return fileName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }
}
