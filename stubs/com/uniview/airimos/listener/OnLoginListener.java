// Stand-in for the camera platform SDK's login listener.
package com.uniview.airimos.listener;

public interface OnLoginListener {
    void onLoginResult(long errorCode, String errorDesc);
}
