/*
 * Singleton that launches purchases through OneStorePayActivity and runs restore passes directly
 * on the caller's context. The context must be an Activity, or the casts throw ClassCastException.
 * paymentInit runs an in-app restore pass and, when that pass exits, starts a subscription restore
 * pass, so the two run in sequence. Both passes use restore mode with null pay info, which works
 * because the restore paths never read payInfo.
 */
package com.branelin.sdk.purchase.onestore;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OneStorePayManager extends BasePayManager {
    /**
     * Kept in fields so that each pass's exit callback can reach its own session to tear it down.
     */
    OneStoreNativePayment initPayment;
    OneStoreNativePayment restorePayment;

    private static class Instance {
        private static OneStorePayManager instance = new OneStorePayManager();
    }

    public static OneStorePayManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        initPayment = new OneStoreNativePayment(
                null,
                true,
                new PaymentAction.PaymentUIAction() {
                    @Override
                    public void exit() {
                        // Whenever the in-app pass exits, its connection is closed first and the
                        // subscription restore then starts with the same listener.
                        initPayment.onActivityDestroy((Activity) context);
                        restoreSubscription(context, listener);
                    }
                },
                listener,
                true
        );
        initPayment.onActivityCreate((Activity) context, null);
    }

    @Override
    public void restoreSubscription(Context context, OnPayResultInternalListener listener) {
        restorePayment = new OneStoreNativePayment(
                null,
                false,
                new PaymentAction.PaymentUIAction() {
                    @Override
                    public void exit() {
                        // Closing the subscription pass ends the restore sequence; nothing runs
                        // after it.
                        restorePayment.onActivityDestroy((Activity) context);
                    }
                },
                listener,
                true
        );
        restorePayment.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, OnPayResultInternalListener listener) {
        // Purchases go through a dedicated activity rather than the caller's activity.
        OneStorePayActivity.start(context, payInfo, isInApp, listener);
    }

    private OneStorePayManager() {

    }
}
