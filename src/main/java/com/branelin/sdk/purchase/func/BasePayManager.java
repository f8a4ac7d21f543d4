package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;

/**
 * One store or payment channel. SDKPurchaseDelegate picks a manager by distributor (paymentInit,
 * restoreSubscription) or by the chosen payment method (startPay).
 */
public abstract class BasePayManager {

    /**
     * Results of a store run, by code: 104 validated by the server, 106 finished at the store,
     * 107 web page opened, 110 bought at the store; failures 2/102/103 are reported to the game as
     * still processing, any other code as failed.
     */
    public interface OnPayResultInternalListener {
        void onSuccess(int code, String paymentId);

        void onFail(int code, BranelinSDKError error, String paymentId);
    }

    public interface OnRestoreSubsResultListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    /**
     * Runs after login: finishes purchases left over from earlier runs.
     */
    public abstract void paymentInit(Context context, OnPayResultInternalListener listener);

    public abstract void startPay(Context context, BranelinPayInfo payInfo, boolean isConsumable, OnPayResultInternalListener listener);

    /**
     * Only stores with subscriptions override this; the others do nothing.
     */
    public void restoreSubscription(Context context, OnPayResultInternalListener listener) {
    }

    /**
     * Only Google Play has a pre-registration reward.
     */
    public void preRegisterUserReward(Activity activity, boolean isPreRegister) {
    }

    /**
     * Hands over the game's payment info before startPay, for managers that need its fields.
     */
    public void setSDKPaymentInfo(BranelinSDKPaymentInfo paymentInfo) {
    }
}
