// Stand-in for the Weibo SDK's AuthInfo: the app key, redirect address and scope of the app.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * All four arguments are dropped in this stub, while the Weibo SDK's AuthInfo keeps them for
     * authorisation.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
