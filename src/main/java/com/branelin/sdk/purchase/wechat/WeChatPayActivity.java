/*
 * Runs a WeChat payment inside its own activity. start keeps the result listener in a static field
 * and launches the activity, passing the pay info and an init flag as extras. onCreate reads these
 * back and builds a WeChatNativePayment with the activity as its UI action. Lifecycle callbacks
 * and activity results are then forwarded to that payment object, which closes the screen through
 * exit.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WeChatPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
    /**
     * Static so the listener survives the handoff from start to onCreate; a second call to start
     * overwrites it before the earlier activity reads it.
     */
    private static BasePayManager.OnPayResultInternalListener payResultListener;
    private static final String fromInitExtraKey="isFromInit";

    public static void start(Context context, BranelinPayInfo info, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        payResultListener = listener;
        Intent intent = new Intent(context, WeChatPayActivity.class);
        // The flag defaults to false in onCreate when the extra is absent.
        intent.putExtra(fromInitExtraKey, isFromInit);
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }

    private PaymentAction paymentAction;
    @Override
    public void exit() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        paymentAction.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(fromInitExtraKey, false);
            BranelinPayInfo info = intent.getParcelableExtra("payInfo");
            // The activity passes itself as the PaymentUIAction, so the payment's call to exit
            // finishes this activity.
            paymentAction = new WeChatNativePayment(info, this, isFromInit, payResultListener);
            paymentAction.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentAction.onActivityDestroy(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        paymentAction.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paymentAction.onActivityResume(this);
    }


}
