/*
 * Hosts an Alipay payment screen. start saves the result listener in a static field and launches
 * the activity with isFromInit and payInfo as intent extras. onCreate reads both, builds an
 * AliNativePayment with itself as the UI action and forwards the lifecycle events to it. The
 * payment ends the screen through exit, which drops the listener and finishes.
 */
package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.EnvUtils;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

    private static final String IS_FROM_INIT_EXTRA = "isFromInit";
    private PaymentAction payment;

    /**
     * Static because the listener cannot travel in the Intent. start must set it before onCreate
     * reads it, and the next start overwrites it.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra(IS_FROM_INIT_EXTRA, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    public void exit() {
        // Clears the static listener so the finished screen's callback is not kept for a later
        // payment.
        resultListener = null;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("AliPay---Env = " + EnvUtils.geEnv());
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_EXTRA, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // The listener captured here is whatever start stored last. If exit ran before this
            // point, it is null.
            payment = new AliNativePayment(payInfo,this,isFromInit,resultListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }


}
