/*
 * Hosts a single purchase session. start stores the listener in a static field and puts the pay
 * info and the in-app flag in the intent. onCreate builds a non-restore OneStoreNativePayment with
 * this activity as its UI action and starts it. The session calls exit when it ends, which clears
 * the static listener and finishes the activity, and onDestroy closes the store connection.
 */
package com.branelin.sdk.purchase.onestore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OneStorePayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
    /**
     * Static so start can pass it to onCreate; exit clears it after each session.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private static final String IN_APP_EXTRA = "isInApp";
    OneStoreNativePayment payment;

    public static void start(Context context,
                             BranelinPayInfo payInfo,
                             boolean isInApp,
                             BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent i = new Intent(context, OneStorePayActivity.class);
        i.putExtra(IN_APP_EXTRA, isInApp);
        i.putExtra("payInfo", payInfo);
        context.startActivity(i);
    }

    @Override
    public void exit() {
        // The payment already holds its own reference to the listener, so clearing this field does
        // not stop the current session's reports.
        resultListener = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // A missing flag defaults to false, which means a subscription purchase.
            boolean isInApp = intent.getBooleanExtra(IN_APP_EXTRA, false);
            payment = new OneStoreNativePayment(payInfo, isInApp, this, resultListener,false);
            payment.onActivityCreate(this, null);
        } else {
            // With no intent there is no session, so the activity closes at once.
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payment != null) {
            payment.onActivityDestroy(this);
        }
        payment = null;
    }
}
