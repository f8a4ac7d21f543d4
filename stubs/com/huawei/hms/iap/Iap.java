// Stand-in for Huawei HMS IAP: a local Huawei cashier where the user does not pay (tests may switch to paid).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks finish on the main thread, as with HMS. The cashier answers the activity's
 * onActivityResult: cancelled (60000) unless a test called {@link #setTestPaid}.
 */
public class Iap {

    private static final int ORDER_STATE_CANCEL = 60000;
    private static volatile boolean testPaid;
    /** Owned purchase JSON by token, with its price type: filled only in paid mode. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** For tests only: true makes the cashier end as a completed purchase. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
        if (!paid) {
            synchronized (owned) {
                owned.clear();
            }
        }
    }

    public static IapClient getIapClient(Context context) {
        return new LocalClient();
    }

    private static <T> Task<T> later(final T result) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        main.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    private static class LocalClient implements IapClient {

        /** The local user is signed in to a Huawei ID in a region with IAP. */
        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            // Always succeeds; HMS fails this task with an IapApiException when IAP can't be used,
            // such as when the user is not signed in.
            return later(new IsEnvReadyResult());
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            List<String> data = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            synchronized (owned) {
                for (String[] purchase : owned.values()) {
                    if (purchase[2].equals(String.valueOf(req.getPriceType()))) {
                        data.add(purchase[0]);
                        signatures.add(purchase[1]);
                    }
                }
            }
            return later(new OwnedPurchasesResult(data, signatures));
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
            List<ProductInfo> list = new ArrayList<>();
            for (String productId : req.getProductIds()) {
                // Only the id is filled in; HMS also returns the price and other store details.
                list.add(new ProductInfo(productId));
            }
            return later(new ProductInfoResult(list));
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            return later(new PurchaseIntentResult(new CashierStatus(req)));
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            synchronized (owned) {
                // Answers 0 even for a token that is not owned; HMS reports an error for that.
                owned.remove(req.getPurchaseToken());
            }
            return later(new ConsumeOwnedPurchaseResult(0, "success"));
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_CANCEL), data.getStringExtra("errMsg"),
                    data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppPurchaseDataSignature"));
        }
    }

    /** Its resolution plays the Huawei cashier for the request and returns to the activity. */
    private static class CashierStatus extends Status {
        private final PurchaseIntentReq req;

        CashierStatus(PurchaseIntentReq req) {
            super(0, "success");
            this.req = req;
        }

        @Override
        public boolean hasResolution() {
            return true;
        }

        @Override
        public void startResolutionForResult(final Activity activity, final int requestCode) {
            // No cashier page opens: onActivityResult is called through reflection, posted to the
            // main thread, cancelled unless setTestPaid(true).
            final Intent data = new Intent();
            if (testPaid) {
                try {
                    // The token comes from product id and payload, so a repeated purchase replaces
                    // its owned entry; HMS gives each purchase its own token.
                    String token = sha256(req.getProductId() + "|" + req.getDeveloperPayload());
                    String json = new JSONObject().put("orderId", "hms." + token.substring(0, 16))
                            .put("packageName", activity.getPackageName()).put("productId", req.getProductId())
                            .put("productName", req.getProductId()).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0).put("purchaseType", req.getPriceType())
                            .put("developerPayload", req.getDeveloperPayload()).put("purchaseToken", token).toString();
                    // A SHA-256 hex of the JSON, not the RSA signature HMS gives, so RSA
                    // verification fails.
                    String signature = sha256(json);
                    synchronized (owned) {
                        owned.put(token, new String[]{json, signature, String.valueOf(req.getPriceType())});
                    }
                    data.putExtra("returnCode", 0).putExtra("errMsg", "success")
                            .putExtra("inAppPurchaseData", json).putExtra("inAppPurchaseDataSignature", signature);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else {
                data.putExtra("returnCode", ORDER_STATE_CANCEL).putExtra("errMsg", "user cancelled the payment");
            }
            Log.i("Iap", "cashier for " + req.getProductId() + " ended with code " + data.getIntExtra("returnCode", -1));
            final int resultCode = testPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            main.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        onResult.setAccessible(true);
                        onResult.invoke(activity, requestCode, resultCode, data);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    private static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
