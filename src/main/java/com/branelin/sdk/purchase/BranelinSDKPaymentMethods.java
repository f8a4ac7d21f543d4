/*
 * Builds one payment method from a server JSON object and lets it be passed as a Parcel. The JSON
 * constructor reads every field except rebate_explanation, which the caller fills through its
 * setter. The Parcel constructor and writeToParcel move all fifteen fields in one fixed order.
 */
package com.branelin.sdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.IPublic;

import org.json.JSONObject;

/**
 * One payment method of an order, from "list" of the server's payment-methods answer. Parcelable,
 * so a method list can travel in an Intent.
 */
public class BranelinSDKPaymentMethods implements IPublic, Parcelable {

    private String type;
    private String storeItemId;
    private String payload;
    private long price;
    private String currency;
    private String webViewMode;
    private String icon;
    private String displayName;
    private String description;
    private String rebate_details;
    private String rebate_percent;
    private String rebate_explanation;
    /**
     * The e-point amounts are ints, while price is a long, and a missing key gives 0 for both
     * kinds.
     */
    private int epointPrice;
    private int epointBalance;
    private String epointRechargeLink;

    /**
     * optString, optLong and optInt never throw on a missing key: an absent string becomes "" and
     * an absent number becomes 0, so a partial method object still builds. rebate_explanation
     * stays null here until setRebate_explanation is called.
     */
    public BranelinSDKPaymentMethods(JSONObject method) {
        type = method.optString("type");
        storeItemId = method.optString("storeItemId");
        payload = method.optString("payload");
        price = method.optLong("price");
        currency = method.optString("currency");
        webViewMode = method.optString("webViewMode");
        icon = method.optString("icon");
        displayName = method.optString("displayName");
        description = method.optString("description");
        rebate_details = method.optString("rebate_details");
        rebate_percent = method.optString("rebate_percent");
        epointPrice = method.optInt("epointPrice");
        epointBalance = method.optInt("epointBalance");
        epointRechargeLink = method.optString("epointRechargeLink");
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * one but not the other shifts every later value; for example, a string would be read where
     * the long price was written.
     */
    protected BranelinSDKPaymentMethods(Parcel in) {
        type = in.readString();
        storeItemId = in.readString();
        payload = in.readString();
        price = in.readLong();
        currency = in.readString();
        webViewMode = in.readString();
        icon = in.readString();
        displayName = in.readString();
        description = in.readString();
        rebate_details = in.readString();
        rebate_percent = in.readString();
        rebate_explanation = in.readString();
        epointPrice = in.readInt();
        epointBalance = in.readInt();
        epointRechargeLink = in.readString();
    }

    /**
     * flags is ignored. A null string, such as a rebate_explanation that was never set, is written
     * and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(storeItemId);
        dest.writeString(payload);
        dest.writeLong(price);
        dest.writeString(currency);
        dest.writeString(webViewMode);
        dest.writeString(icon);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(rebate_details);
        dest.writeString(rebate_percent);
        dest.writeString(rebate_explanation);
        dest.writeInt(epointPrice);
        dest.writeInt(epointBalance);
        dest.writeString(epointRechargeLink);
    }

    /**
     * 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through a public static field with this exact name,
     * so it must not be renamed.
     */
    public static final Creator<BranelinSDKPaymentMethods> CREATOR = new Creator<BranelinSDKPaymentMethods>() {
        @Override
        public BranelinSDKPaymentMethods createFromParcel(Parcel in) {
            return new BranelinSDKPaymentMethods(in);
        }

        @Override
        public BranelinSDKPaymentMethods[] newArray(int size) {
            return new BranelinSDKPaymentMethods[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public String getPayload() {
        return payload;
    }

    public long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getWebViewMode() {
        return webViewMode;
    }

    public String getIcon() {
        return icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getRebate_details() {
        return rebate_details;
    }

    public String getRebate_percent() {
        return rebate_percent;
    }

    public String getRebate_explanation() {
        return rebate_explanation;
    }

    /**
     * The order-wide rebate text ("rebate" of the answer), shared by every method.
     */
    public void setRebate_explanation(String rebate_explanation) {
        this.rebate_explanation = rebate_explanation;
    }

    public int getEpointPrice() {
        return epointPrice;
    }

    public int getEpointBalance() {
        return epointBalance;
    }

    public String getEpointRechargeLink() {
        return epointRechargeLink;
    }
}
