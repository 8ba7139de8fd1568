// Stand-in for the camera platform SDK's alarm listener.
package com.uniview.airimos.listener;

import com.uniview.airimos.obj.AlarmInfo;

import java.util.List;

public interface OnGetAlarmListener {
    void onGetAlarmResult(long errorCode, String errorDesc, List<AlarmInfo> alarms);
}
