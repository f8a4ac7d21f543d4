package com.branelin.sdk.purchase;

import com.branelin.core.info.BranelinSDKError;

/**
 * SDKPurchaseDelegate's payment callback; orderNo is the payment id the store manager reported.
 */
public interface InnerSDKPaymentCallback {
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo, String orderNo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
