// Stand-in for ONE store GAA IAP: a local store where the user does not pay (tests may switch to paid).
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results arrive on the main thread. Unless a test called {@link #setTestPaid}, the purchase
 * flow ends as the user cancelling (code 1) and no purchase is owned.
 */
public class PurchaseClient {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 9;
    private static volatile boolean testPaid;
    /** Purchases the user owns, by token: filled only in paid mode, emptied by consume. */
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** For tests only: true makes the purchase flow end as a completed purchase. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
        if (!paid) {
            synchronized (owned) {
                owned.clear();
            }
        }
    }

    private PurchaseClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always connects, so this stub never calls onServiceDisconnected.
     */
    public void startConnection(final PurchaseClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onSetupFinished(new IapResult(RESULT_OK, "connected"));
            }
        });
    }

    /**
     * Does nothing, so this client keeps working after the call; the SDK releases its store
     * service binding here.
     */
    public void endConnection() {
    }

    public void queryPurchasesAsync(String productType, final QueryPurchasesListener queryListener) {
        final List<PurchaseData> list = new ArrayList<>();
        synchronized (owned) {
            for (PurchaseData purchase : owned.values()) {
                if (purchase.productType.equals(productType)) {
                    list.add(purchase);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                queryListener.onPurchasesResponse(new IapResult(RESULT_OK, ""), list);
            }
        });
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, final ProductDetailsListener detailsListener) {
        final List<ProductDetail> list = new ArrayList<>();
        // Every requested id gets a detail holding only that id, whether or not the store sells
        // it; the SDK returns store data such as price and title.
        for (String productId : params.productIdList) {
            list.add(new ProductDetail(productId));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onProductDetailsResponse(new IapResult(RESULT_OK, ""), list);
            }
        });
    }

    /**
     * Plays the ONE store payment screen: the user closes it without paying, or, in test-paid
     * mode, buys the product and gets a purchase whose token is computed from the request.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        final IapResult outcome;
        final List<PurchaseData> purchases;
        if (testPaid) {
            // The token is the SHA-256 hex of id and payload, so a second purchase with the same
            // payload replaces the owned entry; the store issues its own tokens.
            String token = sha256(params.productId + "|" + params.developerPayload);
            PurchaseData purchase = new PurchaseData(context.getPackageName(), params.productId, params.productType, token);
            synchronized (owned) {
                owned.put(token, purchase);
            }
            purchases = new ArrayList<>();
            purchases.add(purchase);
            outcome = new IapResult(RESULT_OK, "purchased");
        } else {
            purchases = null;
            outcome = new IapResult(RESULT_USER_CANCELED, "User canceled");
        }
        Log.i("PurchaseClient", "purchase flow for " + params.productId + " ended: " + outcome.getMessage());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(outcome, purchases);
            }
        });
        return new IapResult(RESULT_OK, "");
    }

    /** The ONE store service is up to date here. */
    public void launchUpdateOrInstallFlow(Activity activity, final IapResultListener resultListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResponse(new IapResult(RESULT_OK, "installed"));
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener consumeListener) {
        final PurchaseData purchase = params.purchaseData;
        final boolean removed;
        synchronized (owned) {
            // In unpaid mode, owned stays empty, so every consume answers code 9.
            removed = owned.remove(purchase.getPurchaseToken()) != null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(removed ? new IapResult(RESULT_OK, "")
                        : new IapResult(RESULT_ITEM_NOT_OWNED, "Item not owned"), purchase);
            }
        });
    }

    public void acknowledgeAsync(AcknowledgeParams params, final AcknowledgeListener acknowledgeListener) {
        final PurchaseData purchase = params.purchaseData;
        final boolean known;
        synchronized (owned) {
            known = owned.containsKey(purchase.getPurchaseToken());
            if (known) {
                owned.get(purchase.getPurchaseToken()).acknowledged = true;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                acknowledgeListener.onAcknowledgeResponse(known ? new IapResult(RESULT_OK, "")
                        : new IapResult(RESULT_ITEM_NOT_OWNED, "Item not owned"), purchase);
            }
        });
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

        public PurchaseClient build() {
            return new PurchaseClient(context, listener);
        }
    }
}
