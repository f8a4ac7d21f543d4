package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * The game's payment callback. There is no success callback: a paid item arrives through the
 * unconsumed-item listener once the server has validated the payment.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
