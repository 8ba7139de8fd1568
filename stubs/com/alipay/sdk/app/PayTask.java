// Stand-in for the Alipay SDK's PayTask, a billing service: no payment is made here, so payV2
// answers "cancelled" (resultStatus 6001) unless a test has set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payments answer (null: cancelled). */
    public static void setResultStatusForTest(String status) {
        testStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testStatus;
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        return result;
    }
}
