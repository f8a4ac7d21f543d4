// Stand-in for YaYaWan SDK (QianGuo channel): signs in the local test user (uid "yyw-test-user") with a fresh token, answers payments as cancelled (unpaid) unless a test set paid, plays the splash and lets the game exit.
package com.yayawan.main;

import android.app.Activity;
import android.content.Intent;

import com.yayawan.callback.YYWAnimCallBack;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;
import com.yayawan.domain.YYWUser;

public class YaYaWan {
    private static final String UID = "yyw-test-user";
    private static final YaYaWan instance = new YaYaWan();

    private static boolean testPaid;

    private YYWUser user;

    /** Tests only: payments are answered as paid (true) or cancelled (false, the default). */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static YaYaWan getInstance() {
        return instance;
    }

    // The channel's activity lifecycle hooks: the stand-in has nothing running to forward them to.
    public void onCreate(Activity activity) {
    }

    public void launchActivityOnCreate(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void launchActivityonOnNewIntent(Intent intent) {
    }

    public void initSdk(Activity activity) {
    }

    /** The test user signs in at once; the token is new on every login. */
    public void login(Activity activity, YYWUserCallBack callback) {
        user = new YYWUser(UID, "yayawan." + UID + "." + System.currentTimeMillis(), "YaYaWan Test User");
        callback.onLoginSuccess(user, null);
    }

    public void logout(Activity activity) {
        user = null;
    }

    /** YaYaWan keeps the role data on its own server; there is none here. */
    public void setData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId,
                        String zoneName, String balance, String vip) {
    }

    public void anim(Activity activity, YYWAnimCallBack callback) {
        callback.onAnimSuccess("", null);
    }

    public void exit(Activity activity, YYWExitCallback callback) {
        callback.onExit();
    }

    public void pay(Activity activity, YYWOrder order, YYWPayCallBack callback) {
        if (testPaid) {
            callback.onPaySuccess(user, order, null);
        } else {
            callback.onPayCancel("user cancelled the payment", null);
        }
    }
}
