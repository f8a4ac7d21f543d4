package com.branelin.sdk.purchase;

/**
 * Price, currency and region of a store purchase; the base of BranelinSDKPaymentInfo. The price
 * is kept as text: the catalog's whole number, or a store's decimal price.
 */
public class BranelinSDKSotreInfo {

    protected String price;
    protected String currency;
    protected String region;

    public BranelinSDKSotreInfo(String price, String currency, String region) {
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRegion() {
        return region;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
