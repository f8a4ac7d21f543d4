/*
 * Holds the eight strings of one payment. Only price and currency can change after construction;
 * every other field is final. The Parcel constructor and writeToParcel move the fields in one
 * fixed order, and that order matches the constructor's argument order.
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a store manager needs for one payment: the store's item id, the server's order id, the
 * chosen method's payload, price, currency, region, web view mode and payment type. Parcelable,
 * so it travels to the pay screens in their Intent ("payInfo").
 */
public class BranelinPayInfo implements Parcelable {

    private final String itemId;
    private final String sdkOrderId;
    private final String payLoad;
    /**
     * Unlike the fields around it, price is not final, so setPrice and setCurrency can overwrite
     * price and currency after construction.
     */
    private String price;
    private String currency;
    private final String region;
    private final String webViewMode;
    private final String payType;

    /**
     * Stores every argument as given, with no check for null or empty values.
     */
    public BranelinPayInfo(String itemId, String sdkOrderId, String payLoad, String price, String currency, String region, String webViewMode, String payType) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payLoad = payLoad;
        this.price = price;
        this.currency = currency;
        this.region = region;
        this.webViewMode = webViewMode;
        this.payType = payType;
    }

    /**
     * Must read in the same order writeToParcel writes. All eight fields are strings, so a
     * mismatch would not fail; it would silently put, for example, the order id into itemId.
     */
    protected BranelinPayInfo(Parcel in) {
        itemId = in.readString();
        sdkOrderId = in.readString();
        payLoad = in.readString();
        price = in.readString();
        currency = in.readString();
        region = in.readString();
        webViewMode = in.readString();
        payType = in.readString();
    }

    /**
     * Writes the current price and currency, so values replaced through the setters before
     * parcelling are the ones the receiving side reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(payLoad);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(region);
        dest.writeString(webViewMode);
        dest.writeString(payType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through a public static field with this exact name,
     * so it must not be renamed.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getPrice() {
        return price;
    }

    /**
     * A store that prices the item itself (Google Play) replaces the price and currency.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Nothing links this setter to setPrice, so a caller that changes the amount has to set the
     * matching currency separately.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public String getWebViewMode() {
        return webViewMode;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Prints all eight fields, including the payload and the order id.
     */
    @Override
    public String toString() {
        return "BranelinPayInfo{" +
                "itemId='" + itemId + '\'' +
                ", sdkOrderId='" + sdkOrderId + '\'' +
                ", payLoad='" + payLoad + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                ", webViewMode='" + webViewMode + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
