// Stand-in for Alipay SDK: the Alipay cashier, where the user cancels (tests may switch to paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean testPaid;

    /** For tests only: true makes the cashier end as a completed payment (status 9000). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Unpaid, the result is status 6001 (the user left the cashier). Paid, it is status 9000 with
     * a trade number computed from the order string.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid) {
            try {
                StringBuilder tradeNo = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(orderInfo.getBytes("UTF-8"))) {
                    tradeNo.append(String.format("%02x", b));
                }
                JSONObject response = new JSONObject().put("code", "10000").put("msg", "Success")
                        .put("trade_no", tradeNo.substring(0, 28));
                result.put("resultStatus", "9000");
                result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
                result.put("memo", "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        Log.i("PayTask", "alipay cashier ended: " + result.get("resultStatus"));
        return result;
    }
}
