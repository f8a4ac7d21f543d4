// Stand-in for Tencent QQ Connect SDK (tauth): plays the QQ app, which takes the share and reports it done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String TAG = "Tencent";
    private static boolean permissionGranted;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /** The stand-in plays the QQ app, so QQ counts as installed. */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", params, listener);
    }

    /** QQ takes the share and answers on the main thread with {"ret":0}. */
    private void share(String target, Bundle params, final IUiListener listener) {
        Log.i(TAG, "appId " + appId + " (permission granted: " + permissionGranted + ") shares to " + target + ": " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
