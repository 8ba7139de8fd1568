// Stand-in for the Jovision SDK's AppConsts: where its log, snapshot, video and download files go.
package com.jovision;

import android.os.Environment;

public class AppConsts {
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/tourism/jovision/";
    public static final String LOG_PATH = ROOT + "log/";
    public static final String CAPTURE_PATH = ROOT + "capture/";
    public static final String VIDEO_PATH = ROOT + "video/";
    public static final String DOWNLOAD_PATH = ROOT + "download/";
}
