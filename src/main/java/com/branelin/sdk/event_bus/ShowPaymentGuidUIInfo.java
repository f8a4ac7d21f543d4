/*
 * Event-bus message holding a PaymentGuideInfo, set in the constructor and read with
 * getPaymentGuideInfo; the activity and dismiss listener go to SDKEventBusActivity.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.PaymentGuideInfo;

public class ShowPaymentGuidUIInfo extends SDKEventBusActivity {
    public PaymentGuideInfo getPaymentGuideInfo() {
        return paymentGuideInfo;
    }

    PaymentGuideInfo paymentGuideInfo;
    public ShowPaymentGuidUIInfo(Activity context, PaymentGuideInfo paymentGuideInfo, SDKUIDismissListener sdkUIDismissListener) {
        super(context,sdkUIDismissListener);
        this.paymentGuideInfo = paymentGuideInfo;


    }
}
