/*
 * Singleton entry point for vivo purchases. paymentInit runs a VivoNativePayment in init mode on
 * the given context, with no order and an exit that only calls the payment's empty destroy hook.
 * startPay opens VivoPayActivity in purchase mode.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayManager extends BasePayManager {

    public static class Instance {
        static VivoPayManager instance = new VivoPayManager();
    }

    public static VivoPayManager getInstance() {
        return VivoPayManager.Instance.instance;
    }

    private VivoPayManager() {
    }

    private VivoNativePayment nativePayment;
    /**
     * Static user id that VivoNativePayment reads as the uid when building each pay request; it
     * starts empty.
     */
    public static String openId = "";
    @Override
    public void paymentInit(final Context context, OnPayResultInternalListener listener) {
        nativePayment = new VivoNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        // The context must be an Activity; the cast throws ClassCastException otherwise.
        nativePayment.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        // 打开界面来接收订单
        VivoPayActivity.start(context, payInfo, false, listener);
    }
}
