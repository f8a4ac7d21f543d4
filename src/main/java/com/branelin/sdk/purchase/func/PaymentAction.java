package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One store payment run, driven by the lifecycle of the screen that hosts it.
 */
public interface PaymentAction {

    /**
     * The host screen; exit() closes it when the run is over.
     */
    interface PaymentUIAction {
        void exit();
    }

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Fetches the order's payment params from the server, then starts the store's payment.
     */
    void onPaymentParamsFetch();
}
