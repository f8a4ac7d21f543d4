/*
 * Huawei payment backend for the BasePayManager API, held as a lazily built singleton. Purchases
 * and subscription restores each run in HmsPayActivity. paymentInit instead drives an
 * HmsNativePayment directly on the caller's activity.
 */
package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class HmsPayManager extends BasePayManager {

    /**
     * Only set by paymentInit; its exit callback destroys it using the same context.
     */
    private HmsNativePayment hmsPayment;


    public static HmsPayManager getInstance() {
        return HmsPayManager.Instance.instance;
    }

    /**
     * This holder class is initialised on the first getInstance call, and that builds the single
     * manager.
     */
    public static class Instance{
        static HmsPayManager instance = new HmsPayManager();
    }
    private HmsPayManager(){}

    @Override
    public void paymentInit(final Context context, final OnPayResultInternalListener listener) {
        // The context is cast to Activity, so paymentInit must be given an Activity or a
        // ClassCastException follows. No pay info is passed, and in-app and from-init are both
        // true.
        hmsPayment = new HmsNativePayment(null, true, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                hmsPayment.onActivityDestroy((Activity)context);
            }
        }, true, listener);
        hmsPayment.onActivityCreate((Activity)context, null);
    }

    @Override
    public void restoreSubscription(Context context, final OnPayResultInternalListener listener) {
        HmsPayActivity.start(context, new OnRestoreSubsResultListener() {
            @Override
            public void onSuccess() {
                // Restore results are mapped onto the pay listener with an empty message; success
                // uses 104, the only code SDKPurchaseDelegate reports as restored.
                listener.onSuccess(104, "");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // Failures are reported with status 0, the SDK error and an empty message.
                listener.onFail(0, error,"");
            }
        });
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isINAPP, OnPayResultInternalListener listener) {
        HmsPayActivity.start(context,payInfo,isINAPP,false,listener);
    }
}
