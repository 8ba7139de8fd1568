/*
 * Keeps the running Application in a static field for code without a Context, sets up the toast
 * library at start, and hands out the camera SDK's shared instance.
 */
package net.nordazo.tourismwei;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.videogo.openapi.EZOpenSDK;

/** The application: gives code without a Context the app's resources, and the camera cloud SDK. */
public class TourismApplication extends Application {

    private static TourismApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ToastUtils.init(this);
    }

    public static TourismApplication getApp() {
        return app;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
