// Stand-in for the Weibo SDK's WbSdk: takes the app's AuthInfo (no Weibo service here to use it).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
