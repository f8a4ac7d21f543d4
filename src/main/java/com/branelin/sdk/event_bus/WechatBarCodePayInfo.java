/*
 * Carries one WeChat QR payment's display data in final fields set once in the constructor. The
 * activity and dismiss listener go to SDKEventBusActivity, and the UI reads the rest through the
 * getters.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;

/**
 * Event asking the UI to show a WeChat Pay QR code for one payment. The UI reports "success",
 * "failed" or "back" through the dismiss listener.
 */
public class WechatBarCodePayInfo extends SDKEventBusActivity {

    private final String name;
    private final String codeUrl;
    private final String formattedPrice;
    private final String paymentId;
    private final String itemId;
    /**
     * The only non-string field; its unit is not fixed by this class.
     */
    private final long codeExpire;
    private final String payType;

    public WechatBarCodePayInfo(Activity activity, String name, String codeUrl, String formattedPrice, String paymentId, String itemId, long codeExpire, String payType, SDKUIDismissListener dismissListener) {
        // Hands the activity and dismissListener to the superclass before the payment fields are
        // stored.
        super(activity, dismissListener);
        this.name = name;
        this.codeUrl = codeUrl;
        this.formattedPrice = formattedPrice;
        this.paymentId = paymentId;
        this.itemId = itemId;
        this.codeExpire = codeExpire;
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getItemId() {
        return itemId;
    }

    public long getCodeExpire() {
        return codeExpire;
    }

    public String getPayType() {
        return payType;
    }
}
