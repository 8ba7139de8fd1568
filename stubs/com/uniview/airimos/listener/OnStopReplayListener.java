// Stand-in for the camera platform SDK's replay stop listener.
package com.uniview.airimos.listener;

public interface OnStopReplayListener {
    void onStopReplayResult(long errorCode, String errorDesc);
}
