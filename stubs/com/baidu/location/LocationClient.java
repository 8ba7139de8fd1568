// Stand-in for the Baidu location SDK's LocationClient: this machine's position device. start()
// reports the address from the system properties tourism.province, tourism.city, tourism.district
// and tourism.street (defaults: Bozhou), once; without a location permission the fix has no address.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Of the option only needAddress is read, so settings such as a scan span, with which
            // Baidu's client keeps reporting fresh fixes, have no effect here.
            BDLocation fix = new BDLocation(allowed && option.needAddress ? new String[]{"中国",
                    System.getProperty("tourism.province", "安徽省"),
                    System.getProperty("tourism.city", "亳州"),
                    System.getProperty("tourism.district", "谯城区"),
                    System.getProperty("tourism.street", "魏武大道")} : null);
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
