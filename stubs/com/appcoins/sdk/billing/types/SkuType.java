// Stand-in for Aptoide Catappult (AppCoins) billing: product types.
package com.appcoins.sdk.billing.types;

public enum SkuType {
    inapp,
    subs
}
