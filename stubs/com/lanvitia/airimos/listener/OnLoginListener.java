// Stand-in for the camera platform SDK's login listener.
package com.lanvitia.airimos.listener;

public interface OnLoginListener {
    void onLoginResult(long errorCode, String errorDesc);
}
