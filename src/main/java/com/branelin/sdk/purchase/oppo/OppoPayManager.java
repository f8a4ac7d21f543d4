/*
 * Singleton entry point for OPPO purchases: the holder class creates the single instance on first
 * getInstance call, paymentInit does nothing, and startPay ignores isFromInit and opens
 * OppoPayActivity with the order and listener.
 */
package com.branelin.sdk.purchase.oppo;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayManager extends BasePayManager {

    public static class Instance {
        static OppoPayManager instance = new OppoPayManager();
    }

    public static OppoPayManager getInstance() {
        return Instance.instance;
    }

    private OppoPayManager() {
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        //Oppo has no init
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isFromInit, OnPayResultInternalListener listener) {
        // 打开界面来接收订单
        OppoPayActivity.start(context, payInfo, listener);
    }
}
