package com.branelin.sdk.bean;

import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

/**
 * A payment waiting for its result (WeChat, Alipay, H5), cached as Gson JSON by PayUtils so that
 * it can be validated again after the next login.
 */
public class PaymentInfo {

    private String paymentId;
    private String paymentType;
    private BranelinSDKPaymentItemDetails itemDetails;

    public PaymentInfo(String paymentId, String paymentType, BranelinSDKPaymentItemDetails itemDetails) {
        this.paymentId = paymentId;
        this.paymentType = paymentType;
        this.itemDetails = itemDetails;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
