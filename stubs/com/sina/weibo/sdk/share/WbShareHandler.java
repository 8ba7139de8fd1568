// Stand-in for the Weibo SDK's WbShareHandler: no Weibo app or service on this host, so a share
// fails at once and the activity (when it is a WbShareCallback) is told so; no app ever answers
// through doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Only an activity that is itself a WbShareCallback hears the failure; the Weibo SDK
        // reports a share's outcome through doResultIntent, which does nothing here.
        if (activity instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) activity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onWbShareFail();
                }
            });
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
    }
}
