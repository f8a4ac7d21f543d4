// Stand-in for Aptoide Catappult (AppCoins) billing: the result of the payment screen.
package com.appcoins.sdk.billing;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
