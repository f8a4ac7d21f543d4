// Stand-in for the Jodo market-group SDK (channel aggregator, HMS underneath): signs in the local test user (open id "market-test-user") with a fresh authorization code, and answers payments as cancelled (unpaid) unless a test set paid.
package com.jodo.market_group_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jodo.market_group_sdk.bean.PayInfo;
import com.jodo.market_group_sdk.bean.SDKErrorInfo;
import com.jodo.market_group_sdk.listener.OnCommonListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JodoGroupSDK {
    private static final String OPEN_ID = "market-test-user";
    /** HMS IAP's "user cancelled the payment" code. */
    private static final int PAY_CANCELLED = 60000;

    private static final JodoGroupSDK instance = new JodoGroupSDK();
    private static boolean testPaid;

    /** Tests only: payments are answered as paid (true) or cancelled (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static JodoGroupSDK getInstance() {
        return instance;
    }

    public void initApp(Application application) {
    }

    public void initSDK(Activity activity, OnCommonListener listener) {
        listener.onSuccess("init success");
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The test user signs in at once: {"openId","unionId","authorizationCode"}. */
    public void login(Activity activity, OnCommonListener listener) {
        Map<String, String> account = new HashMap<>();
        account.put("openId", OPEN_ID);
        account.put("unionId", "market-test-union");
        account.put("authorizationCode", "market-group." + OPEN_ID + "." + System.currentTimeMillis());
        listener.onSuccess(new JSONObject(account).toString());
    }

    /** No purchase is left unconsumed: {"purchase_data_list":[]}. */
    public void initPay(Activity activity, OnCommonListener listener) {
        listener.onSuccess("{\"purchase_data_list\":[]}");
    }

    /**
     * Paid: {"platform_pay_info":{"purchase_data","signature","algorithm"}}, where purchase_data is
     * HMS IAP purchase JSON (productId, purchaseToken, developerPayload, purchaseState 0).
     */
    public void startPay(Activity activity, PayInfo payInfo, OnCommonListener listener) {
        if (!testPaid) {
            listener.onFailed(new SDKErrorInfo(PAY_CANCELLED, "user cancelled the payment"));
            return;
        }
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("productId", payInfo.getProductId());
        purchase.put("purchaseToken", "market-group-purchase." + OPEN_ID + "." + System.currentTimeMillis());
        purchase.put("developerPayload", payInfo.getDeveloperPayLoad());
        purchase.put("purchaseState", 0);
        Map<String, String> payResult = new HashMap<>();
        payResult.put("purchase_data", new JSONObject(purchase).toString());
        payResult.put("signature", "");
        payResult.put("algorithm", "SHA256WithRSA");
        listener.onSuccess("{\"platform_pay_info\":" + new JSONObject(payResult) + "}");
    }
}
