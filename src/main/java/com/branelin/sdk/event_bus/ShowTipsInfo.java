/*
 * Event-bus message shaped like ShowPaymentGuidUIInfo: it holds a PaymentGuideInfo set in the
 * constructor, while the activity and dismiss listener go to SDKEventBusActivity.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.PaymentGuideInfo;

public class ShowTipsInfo extends SDKEventBusActivity {

    public PaymentGuideInfo getPaymentGuideInfo() {
        return paymentGuideInfo;
    }

    PaymentGuideInfo paymentGuideInfo;

    public ShowTipsInfo(Activity context, PaymentGuideInfo paymentGuideInfo, SDKUIDismissListener sdkUIDismissListener) {
        super(context,sdkUIDismissListener);
        this.paymentGuideInfo = paymentGuideInfo;

    }
}
