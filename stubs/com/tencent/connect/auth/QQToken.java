// Stand-in for the QQ SDK's QQToken: the signed-in user's token (with no QQ service here, nothing to hold).
package com.tencent.connect.auth;

/**
 * Holds nothing in this stub; the QQ SDK's QQToken carries the app id, open id and access token.
 */
public class QQToken {
}
