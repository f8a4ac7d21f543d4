// Stand-in for Aptoide Catappult (AppCoins) billing: the billing client the factory builds.
package com.appcoins.sdk.billing;

import android.app.Activity;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;

public interface AppcoinsBillingClient {
    void startConnection(AppCoinsBillingStateListener listener);

    void endConnection();

    boolean isReady();

    /** Returns a ResponseCode value; the purchase itself reaches the PurchasesUpdatedListener. */
    int launchBillingFlow(Activity activity, BillingFlowParams params);

    PurchasesResult queryPurchases(String skuType);

    void consumeAsync(String purchaseToken, ConsumeResponseListener listener);
}
