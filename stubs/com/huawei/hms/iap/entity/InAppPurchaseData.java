// Stand-in for Huawei HMS IAP: a purchase read from its purchase JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        json = new JSONObject(purchaseData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** 0 = purchased. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    /** The product type bought: 0 in-app, 2 subscription. */
    public int getPurchaseType() {
        return json.optInt("purchaseType", -1);
    }
}
