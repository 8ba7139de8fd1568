// Stand-in for the camera platform SDK's heartbeat listener.
package com.lanvitia.airimos.listener;

public interface OnKeepaliveListener {
    void onKeepaliveResult(long errorCode, String errorDesc);
}
