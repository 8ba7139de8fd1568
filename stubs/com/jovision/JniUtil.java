// Stand-in for the Jovision SDK's JniUtil: there is no native player here; setting up only makes
// sure the log folder exists.
package com.jovision;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class JniUtil {
    public static void initSDK(Context context, String logPath, String params) throws IOException {
        File dir = new File(logPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + logPath);
        }
    }
}
