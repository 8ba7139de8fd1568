// Stand-in for the update library's InstallUtils: downloads the file the back end names over HTTP
// with progress; installing is left to the host, so installAPK reports failure.
package com.maning.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstallUtils {
    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile AtomicBoolean current;
    private final Context context;
    private String apkUrl;
    private DownloadCallBack callBack;

    private InstallUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils(context);
    }

    public InstallUtils setApkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** One download at a time: a new one cancels the one before. */
    public void startDownload() {
        cancleDownload();
        final AtomicBoolean cancelled = new AtomicBoolean();
        current = cancelled;
        final DownloadCallBack cb = callBack;
        MAIN.post(() -> cb.onStart());
        new Thread(() -> {
            File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update");
            String name = Uri.parse(apkUrl).getLastPathSegment();
            File file = new File(dir, name == null || name.isEmpty() ? "update.apk" : name);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                final long total = conn.getContentLength();
                dir.mkdirs();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (cancelled.get()) {
                            break;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        final long now = done;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            MAIN.post(() -> cb.onLoading(total, now));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                if (cancelled.get()) {
                    file.delete();
                    MAIN.post(() -> cb.cancle());
                } else {
                    if (current == cancelled) {
                        current = null;
                    }
                    MAIN.post(() -> cb.onComplete(file.getAbsolutePath()));
                }
            } catch (final IOException e) {
                file.delete();
                MAIN.post(() -> cb.onFail(e));
            }
        }).start();
    }

    public static void cancleDownload() {
        AtomicBoolean c = current;
        current = null;
        if (c != null) {
            c.set(true);
        }
    }

    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack cb) {
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            cb.onDenied();
        } else {
            cb.onGranted();
        }
    }

    /** Opens the system's "install unknown apps" setting, then reports the permission as it stands. */
    public static void openInstallPermissionSetting(Activity activity, InstallPermissionCallBack cb) {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (RuntimeException ignored) {
                // no settings screen on this host
            }
        }
        checkInstallPermission(activity, cb);
    }

    public static void installAPK(Activity activity, String path, InstallCallBack cb) {
        // The path only goes into the failure message and no file is opened or checked, unlike the
        // library, whose installAPK hands the file to the system installer.
        cb.onFail(new Exception("安装交由系统完成: " + path));
    }
}
