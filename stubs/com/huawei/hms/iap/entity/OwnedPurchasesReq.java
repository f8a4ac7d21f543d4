// Stand-in for Huawei HMS IAP: which product type'\''s owned purchases to list (0 in-app, 2 subscription).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
