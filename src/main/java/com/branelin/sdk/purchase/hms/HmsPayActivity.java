/*
 * Runs one Huawei in-app purchase or subscription-restore session inside its own activity. The
 * static start methods store the caller's listener in a static field and launch the activity with
 * extras. onCreate reads those extras back and builds an HmsNativePayment, either for a purchase
 * when returnSubs is false or for a restore otherwise. It then hands each lifecycle event and
 * activity result to that object through the PaymentAction interface, and the payment object
 * closes the screen by calling exit().
 */
package com.branelin.sdk.purchase.hms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class HmsPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction{

    /**
     * Set once in onCreate from the launch extras, and receives every lifecycle call forwarded
     * below.
     */
    private PaymentAction payAction;
    /**
     * Static because a listener cannot travel inside an Intent: start stores it here just before
     * launching, and onCreate passes it on. Only one pending purchase listener exists at a time,
     * so a second start replaces the first.
     */
    private static BasePayManager.OnPayResultInternalListener pendingPayListener;
    private static BasePayManager.OnRestoreSubsResultListener pendingRestoreListener;

    private static final String inAppExtra = "isInApp";
    private static final String fromInitExtra = "isFromInit";
    private static final String returnSubsExtra = "returnSubs";

    /**
     * The two flags travel as boolean extras and payInfo as a Parcelable. returnSubs is left
     * unset, so onCreate reads it as false and takes the purchase path.
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isINAPP, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener){
        pendingPayListener = listener;
        Intent intent = new Intent(context, HmsPayActivity.class);
        intent.putExtra(fromInitExtra, isFromInit);
        intent.putExtra(inAppExtra, isINAPP);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    /**
     * Restore path: only returnSubs is set, so onCreate reads payInfo as null and both flags as
     * false, and uses the two-argument HmsNativePayment constructor.
     */
    public static void start(Context context, BasePayManager.OnRestoreSubsResultListener listener){
        pendingRestoreListener = listener;
        Intent intent = new Intent(context, HmsPayActivity.class);
        intent.putExtra(returnSubsExtra, true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            boolean isFromInit = intent.getBooleanExtra(fromInitExtra, false);
            boolean isINAPP = intent.getBooleanExtra(inAppExtra, false);
            boolean returnSubs = intent.getBooleanExtra(returnSubsExtra, false);
            if(!returnSubs){
                payAction = new HmsNativePayment(payInfo, isINAPP, this, isFromInit, pendingPayListener);
            }else {
                payAction = new HmsNativePayment(this, pendingRestoreListener);
            }
            payAction.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("HmsActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    @Override
    public void exit() {
        // Clearing the static reference means the class no longer holds the caller's listener once
        // this screen closes.
        pendingPayListener = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // back is ignored while a payment is in progress
    }

    @Override
    protected void onPause() {
        super.onPause();
        payAction.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payAction.onActivityResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All result handling, including which request code means login and which means purchase,
        // is left to the payment object.
        payAction.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payAction.onActivityDestroy(this);
    }
}
