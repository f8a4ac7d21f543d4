/*
 * Gives each post-payment guide a BaseView through BaseViewHolder and a single entry point,
 * showPayFinishGuidUI, which receives the event's info to display.
 */
package com.valderia.ui.oversea;

import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;

/**
 * Base of the guides shown after a payment.
 */
public abstract class BasePayFinishGuidUI extends BaseViewHolder {
    public BasePayFinishGuidUI(BaseView baseView) {
        super(baseView);
    }

    public abstract void showPayFinishGuidUI(ShowPaymentGuidUIInfo showPaymentGuidUIInfo);
}
