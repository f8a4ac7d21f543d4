/*
 * Singleton Alipay payment manager. startPay opens AliPayActivity for a purchase. paymentInit
 * builds an AliNativePayment directly on the given context with null payInfo and isFromInit true,
 * so no fetch or payment starts there. The casts mean the context must be an Activity.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayManager extends BasePayManager {

    private AliNativePayment nativePayment;

    public static AliPayManager getInstance() {
        return Instance.INSTANCE;
    }


    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        nativePayment = new AliNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        nativePayment.onActivityCreate((Activity) context, null);
    }


    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        // Always launches with isFromInit false, so the activity fetches payment parameters as
        // soon as it is created.
        AliPayActivity.start(context, payInfo, false, listener);
    }

    private AliPayManager() {
    }

    /**
     * Holder class that creates the single instance when it is first accessed.
     */
    public static class Instance {
        static AliPayManager INSTANCE = new AliPayManager();
    }
}
