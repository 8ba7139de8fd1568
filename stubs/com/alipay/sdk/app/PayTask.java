// Stand-in for the Alipay SDK's PayTask, a billing service: no payment is made here, so payV2
// answers "cancelled" (resultStatus 6001) unless a test has set another status. When it answers
// paid (9000), it tells the back end as the payment service would: it posts the trade to the
// notify_url that the order string names.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
        if ("9000".equals(status)) {
            notifyPaid(orderInfo);
        }
        return result;
    }

    /** Posts out_trade_no, total_amount and trade_status TRADE_SUCCESS to the order's notify_url. */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        try {
            for (String pair : String.valueOf(orderInfo).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (order.get("notify_url") == null) {
                return;
            }
            String body = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(String.valueOf(order.get("total_amount")), "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            // the payment is made; the notice is what the back end may miss, as with the real service
        }
    }
}
