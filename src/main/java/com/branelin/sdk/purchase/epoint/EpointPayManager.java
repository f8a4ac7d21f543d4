/*
 * Plugs Epoint payment into the BasePayManager contract as a singleton. paymentInit does nothing.
 * startPay ignores isConsume and forwards the context, pay info and listener to EpointPayActivity.
 */
package com.branelin.sdk.purchase.epoint;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class EpointPayManager extends BasePayManager {
    private EpointPayManager() {
    }

    public static EpointPayManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void paymentInit(Context applicationContext, OnPayResultInternalListener listener) {

    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isConsume, OnPayResultInternalListener listener) {
        EpointPayActivity.start(context, payInfo, listener);
    }

    /**
     * Holder class: the instance is built when Instance is first loaded, which is the first
     * getInstance call.
     */
    static class Instance {
        private static EpointPayManager instance = new EpointPayManager();
    }
}
