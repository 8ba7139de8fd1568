// Stand-in for the camera platform SDK's heartbeat listener.
package com.uniview.airimos.listener;

public interface OnKeepaliveListener {
    void onKeepaliveResult(long errorCode, String errorDesc);
}
