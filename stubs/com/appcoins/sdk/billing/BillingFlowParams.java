// Stand-in for Aptoide Catappult (AppCoins) billing: what the payment screen is opened for.
package com.appcoins.sdk.billing;

public class BillingFlowParams {
    private final String sku;
    private final String skuType;
    private final String developerPayload;

    public BillingFlowParams(String sku, String skuType, String orderReference, String developerPayload, String origin) {
        this.sku = sku;
        this.skuType = skuType;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
