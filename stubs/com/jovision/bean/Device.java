// Stand-in for the Jovision SDK's Device: a cloud-see device and its channels.
package com.jovision.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {
    private final String group;
    private final int num;
    private final boolean jfh;
    private final ArrayList<Channel> channels = new ArrayList<>();

    public Device(String ip, int port, String group, int num, String user, String pwd, boolean jfh, int channelCount) {
        this.group = group;
        this.num = num;
        this.jfh = jfh;
        for (int i = 0; i < channelCount; i++) {
            channels.add(new Channel(this, i));
        }
    }

    public String getFullNo() {
        return group + num;
    }

    public List<Channel> getChannelList() {
        return channels;
    }

    public int getDeviceType() {
        return 0;
    }

    public boolean isJFH() {
        return jfh;
    }
}
