// Stand-in for Aptoide Catappult (AppCoins) billing: a purchase the user owns.
package com.appcoins.sdk.billing;

/**
 * Keeps an owned purchase's fields exactly as constructed; the factory's local client builds these
 * for paid test purchases.
 */
public class Purchase {
    private final String orderId;
    private final String itemType;
    private final String originalJson;
    private final byte[] signature;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String packageName;
    private final String sku;
    private final boolean autoRenewing;

    public Purchase(String orderId, String itemType, String originalJson, byte[] signature, long purchaseTime,
                    int purchaseState, String developerPayload, String token, String packageName, String sku,
                    boolean autoRenewing) {
        this.orderId = orderId;
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.packageName = packageName;
        this.sku = sku;
        this.autoRenewing = autoRenewing;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Returns the stored array itself, so writes to it change this purchase.
     */
    public byte[] getSignature() {
        return signature;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
