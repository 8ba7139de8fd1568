// Stand-in for the camera platform SDK's live stop listener.
package com.uniview.airimos.listener;

public interface OnStopLiveListener {
    void onStopLiveResult(long errorCode, String errorDesc);
}
