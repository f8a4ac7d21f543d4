// Stand-in for QooApp OpenSDK: signs in the local test user (user_id "qoo-test-user") with a fresh token, and answers purchases as cancelled (unpaid) unless a test set paid.
package com.qooapp.opensdk;

import android.app.Activity;

import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QooAppOpenSDK {
    private static final String USER_ID = "qoo-test-user";
    private static final QooAppOpenSDK instance = new QooAppOpenSDK();

    private static boolean testPaid;

    /** Tests only: purchases are answered as paid (true) or cancelled (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        callback.onSuccess("{\"code\":0,\"message\":\"success\"}");
    }

    public static QooAppOpenSDK getInstance() {
        return instance;
    }

    /** The test user signs in at once: {"code":0,"data":{"user_id","name","avatar","token"}}. */
    public void login(QooAppCallback callback, Activity activity) {
        Map<String, String> user = new HashMap<>();
        user.put("user_id", USER_ID);
        user.put("name", "QooApp Test User");
        user.put("avatar", "");
        user.put("token", "qooapp." + USER_ID + "." + System.currentTimeMillis());
        callback.onSuccess(answer(user));
    }

    public static void logout(QooAppCallback callback, Activity activity) {
        callback.onSuccess("{\"code\":0,\"message\":\"success\"}");
    }

    /** Paid: {"code":0,"data":{"status":"success","product_id",...}}; otherwise the user cancels. */
    public void purchase(PaymentCallback callback, Activity activity, String productId, String productName, String price) {
        if (!testPaid) {
            callback.onCancel();
            return;
        }
        Map<String, String> purchase = new HashMap<>();
        purchase.put("status", "success");
        purchase.put("product_id", productId);
        purchase.put("order_id", "qooapp-order." + System.currentTimeMillis());
        callback.onComplete(answer(purchase));
    }

    private static String answer(Map<String, String> data) {
        return "{\"code\":0,\"data\":" + new JSONObject(data) + "}";
    }
}
