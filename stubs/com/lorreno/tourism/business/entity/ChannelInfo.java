// Stand-in for the Lechange business API's ChannelInfo: one camera channel of a device.
package com.lorreno.tourism.business.entity;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    private String deviceCode;
    private int index;
    private String name;

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
