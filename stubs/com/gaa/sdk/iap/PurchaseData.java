// Stand-in for ONE store GAA IAP: a purchase the user owns.
package com.gaa.sdk.iap;

public class PurchaseData {
    private final String packageName;
    private final String productId;
    final String productType;
    private final String purchaseToken;
    boolean acknowledged;

    PurchaseData(String packageName, String productId, String productType, String purchaseToken) {
        this.packageName = packageName;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    /** 0 = purchased. */
    public int getPurchaseState() {
        // Always purchased here; the SDK reads the state from the purchase record, where it can
        // also be cancelled or refunded.
        return 0;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
