// Stand-in for vivo UnionSDK: signs in the local test user (open id "vivo-test-user"), answers payments as cancelled (unpaid) unless a test set paid, and confirms exit.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

public class VivoUnionSDK {
    private static final String OPEN_ID = "vivo-test-user";
    /** vivo's "user cancelled the payment" code. */
    private static final String PAY_CANCELLED = "-1";

    private static VivoAccountCallback accountCallback;
    private static boolean testPaid;

    /** Tests only: payments are answered as paid (true) or cancelled (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static void initSdk(Context context, String appId, boolean isDebug) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /** The test user signs in at once; the auth token is new on every login. */
    public static void login(Activity activity) {
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogin("vivo Test User", OPEN_ID, "vivo." + OPEN_ID + "." + System.currentTimeMillis());
        }
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        callback.onVivoPayResult(payInfo.transNo, testPaid, testPaid ? "0" : PAY_CANCELLED);
    }

    /** The player confirms the exit dialog. */
    public static void exit(Activity activity, VivoExitCallback callback) {
        callback.onExitConfirm();
    }

    /** vivo keeps the role on its own server; there is none here. */
    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
    }
}
