// Stand-in for the AMap location SDK's AMapLocationClientOption (only "need address" is acted on).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode mode;
    private boolean once;
    private boolean onceLatest;
    private boolean mock;
    private long interval;
    boolean needAddress = true;
    private long httpTimeOut;
    private boolean cache;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.once = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        this.onceLatest = latest;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mock) {
        this.mock = mock;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        this.needAddress = need;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        this.httpTimeOut = timeout;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean cache) {
        this.cache = cache;
        return this;
    }
}
