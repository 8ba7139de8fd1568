/*
 * Starts a single high-accuracy location fix through the AMap client, and builds a route-planning
 * URI for Baidu, Tencent or Gaode maps that is handed to that app in a view intent. Each open
 * method adds the origin only when it is not 0, 0 and URI-encodes place names. All three end in
 * open, which checks that the app is installed and otherwise shows the toast "请先安装" followed by
 * the app's name.
 */
package net.nordazo.tourismwei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot positioning, and route planning handed to an installed map app. Coordinates are the
 * GCJ-02 ones that the location client and the server use. An origin of 0, 0 means "where I am".
 */
public class MapUtils {

    /**
     * Package names of the three map apps, used both for the install check and to pin the intent
     * to that app.
     */
    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENCENT = "com.tencent.map";
    private static final String GAODE = "com.autonavi.minimap";

    private MapUtils() {
    }

    /** Asks for one fix with address; listener gets it on the main thread. */
    public static void initMap(Context context, AMapLocationListener listener) {
        // Each call makes a new client; the once options ask it for a single, freshest fix rather
        // than repeated updates.
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setNeedAddress(true);
        // Network timeout in milliseconds, so 20 s; the cache is off so an older stored fix is not
        // returned.
        option.setHttpTimeOut(20000);
        option.setLocationCacheEnable(false);
        client.setLocationOption(option);
        client.startLocation();
    }

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // The origin is sent when either coordinate is nonzero, so only exactly 0, 0 leaves it
        // out.
        if (slat != 0 || slon != 0) {
            uri.append("origin=").append(point(sname, slat, slon)).append('&');
        }
        // E.g. dname null with 30.25, 120.15 gives
        // "destination=latlng:30.25,120.15&coord_type=gcj02&mode=driving&src=" followed by the
        // package name.
        uri.append("destination=").append(point(dname, dlat, dlon))
                .append("&coord_type=gcj02&mode=driving&src=").append(context.getPackageName());
        open(context, BAIDU, uri.toString(), "百度地图");
    }

    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (slat != 0 || slon != 0) {
            // Null names become "起点" and "终点"; coordinates go as lat,lon, e.g.
            // fromcoord=30.25,120.15.
            uri.append("&from=").append(enc(sname == null ? "起点" : sname))
                    .append("&fromcoord=").append(slat).append(',').append(slon);
        } else {
            // With no origin, the start is named "我的位置" and given as fromcoord=CurrentLocation.
            uri.append("&from=").append(enc("我的位置")).append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(enc(dname == null ? "终点" : dname))
                .append("&tocoord=").append(dlat).append(',').append(dlon)
                .append("&referer=").append(context.getPackageName());
        open(context, TENCENT, uri.toString(), "腾讯地图");
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName());
        if (slat != 0 || slon != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon);
            // Gaode leaves sname and dname out when null, whereas point() for Baidu only drops the
            // "name:" part.
            if (sname != null) {
                uri.append("&sname=").append(enc(sname));
            }
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon);
        if (dname != null) {
            uri.append("&dname=").append(enc(dname));
        }
        uri.append("&dev=0&t=0");
        open(context, GAODE, uri.toString(), "高德地图");
    }

    private static String point(String name, double lat, double lon) {
        // E.g. name null with 30.5, 114.3 gives "latlng:30.5,114.3"; a name adds "name:", the
        // encoded name and "|" in front.
        return (name == null ? "" : "name:" + enc(name) + "|") + "latlng:" + lat + "," + lon;
    }

    private static String enc(String s) {
        // Uri.encode percent-encodes everything but letters, digits and a few marks, so Chinese
        // names or an "&" cannot break the query.
        return Uri.encode(s);
    }

    private static void open(Context context, String pkg, String uri, String appName) {
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which is the
            // install check.
            context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "请先安装" + appName, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(pkg);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
