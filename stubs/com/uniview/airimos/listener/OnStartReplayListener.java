// Stand-in for the camera platform SDK's replay start listener.
package com.uniview.airimos.listener;

public interface OnStartReplayListener {
    void onStartReplayResult(long errorCode, String errorDesc, String playSession);
}
