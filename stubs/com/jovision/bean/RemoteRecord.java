// Stand-in for a recording the Jovision SDK lists from a device's storage, its times as
// "yyyy-MM-dd HH:mm:ss".
package com.jovision.bean;

public class RemoteRecord {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
