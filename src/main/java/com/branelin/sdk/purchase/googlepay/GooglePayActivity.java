/*
 * Hosts the Google Play payment flow in an activity. start passes the pay info and the in-app flag
 * as extras and the listener through a static field. onCreate builds the payment handler with the
 * activity as its UI action, and exit tears everything down.
 */
package com.branelin.sdk.purchase.googlepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class GooglePayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

    private static final String IN_APP_EXTRA_KEY = "isInApp";

    /**
     * The listener travels from start to onCreate through this field rather than the Intent. It is
     * read in onCreate and cleared in exit, so start must precede the activity's creation.
     */
    private static BasePayManager.OnPayResultInternalListener pendingResultListener = null;

    public static void start(Context context, BranelinPayInfo payInfo, boolean isInApp, boolean silent, BasePayManager.OnPayResultInternalListener resultListener) {
        pendingResultListener = resultListener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IN_APP_EXTRA_KEY, isInApp);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    private GoogleNativePaymentV2 paymentHandler;
    private boolean isInApp;
    private BranelinPayInfo payInfo;

    @Override
    public void exit() {
        // Ends the billing connection before the activity finishes.
        paymentHandler.onActivityDestroy(this);
        pendingResultListener = null;
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            payInfo = intent.getParcelableExtra("payInfo");
            isInApp = intent.getBooleanExtra(IN_APP_EXTRA_KEY, false);
            // The activity always uses non-silent mode and the short constructor, so filterByItem
            // and requireCharacterInfo are false here.
            paymentHandler = new GoogleNativePaymentV2(payInfo, isInApp, this, false, pendingResultListener);
            paymentHandler.onActivityCreate(this, null);
        }
    }
}
