/*
 * Singleton pay manager for QianGuo. paymentInit does nothing, and startPay hands the pay info and
 * listener to QianGuoManager.startPayment, ignoring isTestPay.
 */
package com.branelin.sdk.qianguo;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class QianGuoPayment extends BasePayManager {

    public static QianGuoPayment getInstance(){
        return Instance.instance;
    }
    private static class Instance{
        private static QianGuoPayment instance = new QianGuoPayment();
    }
    private QianGuoPayment(){
        
    }
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener paymentCallback) {
    }

    @Override
    public void startPay(Context context, final BranelinPayInfo payInfo, boolean isTestPay, final OnPayResultInternalListener extraListener) {
        // The context must be an Activity, or this cast throws ClassCastException.
        QianGuoManager.startPayment((Activity) context, payInfo, extraListener);
    }

}
