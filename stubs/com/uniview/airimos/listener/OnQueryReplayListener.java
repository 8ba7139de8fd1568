// Stand-in for the camera platform SDK's recording query listener.
package com.uniview.airimos.listener;

import com.uniview.airimos.obj.RecordInfo;

import java.util.List;

public interface OnQueryReplayListener {
    void onQueryReplayResult(long errorCode, String errorDesc, List<RecordInfo> records);
}
