/*
 * Describes a purchasable item or an ordered item, built from one of two JSON layouts. The
 * one-argument constructor reads a catalog entry with keys such as "id", "name" and
 * "formatted_price". The two-argument constructor reads an order line with "itemId", "content",
 * "quantity", "orderId" and "paymentMethod". Fields that a layout does not carry keep their Java
 * defaults, and the no-argument constructor leaves all of them at those defaults.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentItemDetails implements IPublic {

    private String                  currency;
    private String                  displayName;
    private String                  formattedPrice;
    private String                  itemID;
    /**
     * Only the order-detail constructor sets this; otherwise it stays 0, and paymentMethod
     * likewise stays null.
     */
    long                            orderId;
    private String paymentMethod;
    /**
     * Defaults to 1, which the catalog and no-argument constructors keep.
     */
    private int                     quantity = 1;
    private long                    price;
    private String                  type;
    private double                  usd;

    public long getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getItemID() {
        return itemID;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public double getUsd() {
        return usd;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentItemDetails{" +
                "itemID='" + itemID + '\'' +
                ", displayName='" + displayName + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", type='" + type + '\'' +
                ", usd=" + usd +
                ", quantity=" + quantity +
                ", orderId=" + orderId +
                '}';
    }

    public BranelinSDKPaymentItemDetails() {
    }

    /**
     * Every key is read with a strict getter, so a missing key or a value of the wrong type throws
     * and no object is returned.
     */
    public BranelinSDKPaymentItemDetails(JSONObject itemDetails) throws Exception{
        itemID = itemDetails.getString("id");
        displayName = itemDetails.getString("name");
        price = itemDetails.getLong("price");
        currency = itemDetails.getString("currency");
        formattedPrice = itemDetails.getString("formatted_price");
        type = itemDetails.getString("type");
        usd = itemDetails.getDouble("usd");

    }

    /**
     * Order-detail layout: "contentType" is read as an int and stored as a string, so 2 becomes
     * "2"; formattedPrice stays null in this layout.
     */
    public BranelinSDKPaymentItemDetails(JSONObject itemDetails, boolean isOrderDetail) throws Exception{
        itemID = itemDetails.getString("itemId");
        type = String.valueOf(itemDetails.getInt("contentType"));
        displayName = itemDetails.getString("content");
        price = itemDetails.getLong("price");
        currency = itemDetails.getString("currency");
        usd = itemDetails.getDouble("usd");
        quantity = itemDetails.getInt("quantity");
        orderId = itemDetails.getLong("orderId");
        paymentMethod = itemDetails.getString("paymentMethod");

    }
}
