// Stand-in for the Jovision SDK's Channel: one channel of a device (index from 0, channel from 1).
package com.jovision.bean;

import java.io.Serializable;

public class Channel implements Serializable {
    private final Device parent;
    private final int index;

    Channel(Device parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    public Device getParent() {
        return parent;
    }

    public int getIndex() {
        return index;
    }

    public int getChannel() {
        return index + 1;
    }

    public String getNickName() {
        return parent.getFullNo() + "_" + getChannel();
    }

    public boolean isConnected() {
        return false;
    }
}
