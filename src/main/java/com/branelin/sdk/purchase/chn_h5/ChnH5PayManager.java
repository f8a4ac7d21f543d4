/*
 * Singleton payment manager for the H5 channel, where init does nothing and each purchase simply
 * opens the H5 payment screen with the caller's listener.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayManager extends BasePayManager {

    public static ChnH5PayManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class, so the single instance is created when getInstance first touches it.
     */
    public static class Instance {
        static ChnH5PayManager instance = new ChnH5PayManager();
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener onPayResultListener) {
    }

    @Override
    public void startPay(Context context, BranelinPayInfo branelinPayInfo, boolean isDialogMode, OnPayResultInternalListener onPayResultListener) {
        // Always passes false for the init flag, and isDialogMode is not used.
        ChnH5PayActivity.start(context, branelinPayInfo, false, onPayResultListener);
    }

    private ChnH5PayManager() {
    }
}
