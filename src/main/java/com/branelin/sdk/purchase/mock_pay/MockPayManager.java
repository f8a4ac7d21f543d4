/*
 * Singleton pay manager that sends each payment to MockPayActivity and does no setup work in
 * paymentInit.
 */
package com.branelin.sdk.purchase.mock_pay;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class MockPayManager extends BasePayManager {

    /**
     * The holder class creates the instance the first time getInstance touches it.
     */
    static class Instance {
        private static MockPayManager instance = new MockPayManager();
    }

    public static MockPayManager getInstance() {
        return Instance.instance;
    }

    /**
     * Intentionally does nothing, so the listener passed here never gets called.
     */
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {

    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isInApp, OnPayResultInternalListener listener) {
        MockPayActivity.start(context, payInfo, listener);
    }

    private MockPayManager() {

    }

}
