// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    /**
     * Ignored here; the Baidu client repeats its reports at this span.
     */
    public void setScanSpan(int span) {
    }
}
