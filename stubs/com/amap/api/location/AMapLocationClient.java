// Stand-in for the AMap location SDK's AMapLocationClient: this machine's position device. On
// startLocation it reports one fix from the system properties tourism.lat, tourism.lng,
// tourism.city and tourism.address (defaults: Bozhou), or error 12 without a location permission.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation fix;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fix = new AMapLocation(12, "缺少定位权限", 0, 0, null, null);
        } else {
            boolean address = option.needAddress;
            fix = new AMapLocation(0, "success",
                    Double.parseDouble(System.getProperty("tourism.lat", "33.8446")),
                    Double.parseDouble(System.getProperty("tourism.lng", "115.7786")),
                    address ? System.getProperty("tourism.address", "安徽省亳州市谯城区魏武大道") : null,
                    address ? System.getProperty("tourism.city", "亳州") : null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }
}
