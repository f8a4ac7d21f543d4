// Stand-in for Aptoide Catappult (AppCoins) billing: builds a local billing client where the user does not pay (tests may switch to paid).
package com.appcoins.sdk.billing.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesResult;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds clients that never reach a wallet: payment ends USER_CANCELED unless setTestPaid(true),
 * which records each purchase in the static owned map that all clients share; queries read that
 * map, consume removes from it, and callbacks are posted to the main looper.
 */
public class CatapultBillingAppCoinsFactory {

    private static volatile boolean testPaid;
    /** Purchases the user owns, by token: filled only in paid mode, emptied by consume. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    /** For tests only: true makes the payment screen end as a completed purchase. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
        if (!paid) {
            synchronized (owned) {
                owned.clear();
            }
        }
    }

    /**
     * The public key is ignored, and no purchase signature is checked.
     */
    public static AppcoinsBillingClient BuildAppcoinsBilling(Context context, String publicKey, PurchasesUpdatedListener listener) {
        return new LocalClient(context, listener);
    }

    /** Results arrive on the main thread; unless paid, the user cancels the payment. */
    private static class LocalClient implements AppcoinsBillingClient {
        private final Context context;
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean ready;

        LocalClient(Context context, PurchasesUpdatedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void startConnection(final AppCoinsBillingStateListener stateListener) {
            ready = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    stateListener.onBillingSetupFinished(ResponseCode.OK.getValue());
                }
            });
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                return ResponseCode.SERVICE_UNAVAILABLE.getValue();
            }
            final int code;
            final List<Purchase> purchases = new ArrayList<>();
            if (testPaid) {
                try {
                    // The token is the SHA-256 hex of sku|payload, so buying the same sku with the
                    // same payload again replaces the owned entry.
                    String token = sha256(params.getSku() + "|" + params.getDeveloperPayload());
                    long time = System.currentTimeMillis();
                    String json = new JSONObject().put("orderId", "catappult." + token.substring(0, 16))
                            .put("packageName", context.getPackageName()).put("productId", params.getSku())
                            .put("purchaseTime", time).put("purchaseToken", token)
                            .put("developerPayload", params.getDeveloperPayload()).toString();
                    Purchase purchase = new Purchase("catappult." + token.substring(0, 16), params.getSkuType(), json,
                            sha256(json).getBytes("UTF-8"), time, 0, params.getDeveloperPayload(), token,
                            context.getPackageName(), params.getSku(), false);
                    synchronized (owned) {
                        owned.put(token, purchase);
                    }
                    purchases.add(purchase);
                    code = ResponseCode.OK.getValue();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else {
                code = ResponseCode.USER_CANCELED.getValue();
            }
            Log.i("AppcoinsBilling", "payment for " + params.getSku() + " ended with code " + code);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(code, purchases);
                }
            });
            // OK only means the screen opened; the outcome, even a cancel, reaches the listener
            // later.
            return ResponseCode.OK.getValue();
        }

        @Override
        public PurchasesResult queryPurchases(String skuType) {
            List<Purchase> list = new ArrayList<>();
            synchronized (owned) {
                for (Purchase purchase : owned.values()) {
                    if (purchase.getItemType().equals(skuType)) {
                        list.add(purchase);
                    }
                }
            }
            return new PurchasesResult(list, ResponseCode.OK.getValue());
        }

        @Override
        public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
            final boolean removed;
            synchronized (owned) {
                removed = owned.remove(purchaseToken) != null;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    consumeListener.onConsumeResponse(removed ? ResponseCode.OK.getValue()
                            : ResponseCode.ITEM_NOT_OWNED.getValue(), purchaseToken);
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
