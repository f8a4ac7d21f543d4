// Stand-in for Aptoide Catappult (AppCoins) billing: the result of connecting to the wallet service.
package com.appcoins.sdk.billing.listeners;

public interface AppCoinsBillingStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
