// Stand-in for the QQ SDK's UserInfo: reading a QQ profile needs the QQ service, which is not
// here, so the listener gets an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always an empty error in this stub; the QQ SDK answers with the profile through
                // onComplete.
                listener.onError(new UiError());
            }
        });
    }
}
