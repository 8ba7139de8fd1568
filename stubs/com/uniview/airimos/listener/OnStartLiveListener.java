// Stand-in for the camera platform SDK's live start listener.
package com.uniview.airimos.listener;

public interface OnStartLiveListener {
    void onStartLiveResult(long errorCode, String errorDesc, String playSession);
}
