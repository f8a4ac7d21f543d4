// Stand-in for Google Play Billing Library: a local store where the user does not pay (tests may switch to paid).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results arrive on the main thread, as with Play. Unless a test called {@link #setTestPaid},
 * the billing flow ends as the user cancelling and no purchase is owned.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String TAG = "BillingClient";
    private static volatile boolean testPaid;
    /** Purchases the user owns, by token: filled only in paid mode, emptied by consume. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    /** For tests only: true makes the billing flow end as a completed purchase. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
        if (!paid) {
            synchronized (owned) {
                owned.clear();
            }
        }
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // isReady turns true at once and setup always reports OK; with Play, the connection to the
        // store service finishes later and can fail.
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned.values()) {
                if (purchase.type.equals(params.productType)) {
                    list.add(purchase);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        // Returns details for every requested id, known or not, carrying only id and type; Play
        // returns only products set up for the app.
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    /**
     * Plays the Play purchase sheet: the user closes it without paying, or, in test-paid mode,
     * buys the product and gets a purchase whose token and signature are computed from the request.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (testPaid) {
            ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
            purchases = new ArrayList<>();
            purchases.add(own(context.getPackageName(), details.getProductId(), details.type, params.obfuscatedAccountId));
            outcome = result(BillingResponseCode.OK, "purchased");
        } else {
            purchases = null;
            outcome = result(BillingResponseCode.USER_CANCELED, "User canceled");
        }
        Log.i(TAG, "billing flow for " + params.productDetailsParamsList.get(0).productDetails.getProductId()
                + " ended: " + outcome.getDebugMessage());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(outcome, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final boolean removed;
        synchronized (owned) {
            removed = owned.remove(params.purchaseToken) != null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(removed ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final Purchase purchase;
        synchronized (owned) {
            purchase = owned.get(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(purchase != null ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
            }
        });
    }

    /**
     * For tests only: the local user pre-registered for the game, so Play grants the in-app
     * product as an owned purchase (with no account id, as Play's pre-registration rewards come).
     */
    public static void setTestPreRegistered(Context context, String productId) {
        own(context.getPackageName(), productId, ProductType.INAPP, "");
    }

    /** A purchase of productId the user now owns, its token and signature computed from it. */
    private static Purchase own(String packageName, String productId, String type, String accountId) {
        try {
            // The token depends only on product and account id, so a repeat purchase replaces the
            // earlier owned entry under the same key; Play gives each purchase its own token.
            String token = digest(productId + "|" + accountId, true);
            String originalJson = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 16))
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", accountId)
                    .put("quantity", 1)
                    .put("acknowledged", false).toString();
            // The signature is a plain SHA-256 hash in Base64, not Play's RSA signature over
            // originalJson, so a check against the app's Play public key would not pass.
            Purchase purchase = new Purchase(originalJson, digest(originalJson, false));
            purchase.type = type;
            synchronized (owned) {
                owned.put(token, purchase);
            }
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** SHA-256 of text, as hex (token) or Base64 (signature). */
    private static String digest(String text, boolean hex) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        if (!hex) {
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener or without enablePendingPurchases; Play's build throws
         * IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
