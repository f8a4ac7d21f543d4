// Stand-in for Sina Weibo SDK: plays the Weibo app, which takes the share and returns a result to the activity.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.lang.reflect.Method;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new LocalWeibo();
    }

    private static class LocalWeibo implements IWBAPI {
        /** Result extra the Weibo app returns: 0 shared, 1 cancelled, 2 failed. */
        private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
        private static final int REQUEST_CODE = 10001;
        private String appKey;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            appKey = authInfo.getAppKey();
        }

        /** The stand-in plays the Weibo app, so Weibo counts as installed. */
        @Override
        public boolean isWBAppInstalled() {
            return true;
        }

        /** Weibo takes the share and comes back to the activity's onActivityResult with code 0. */
        @Override
        public void shareMessage(final Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            Log.i("WBAPI", "app " + appKey + " shares to Weibo: text="
                    + (message.textObject != null ? message.textObject.text : null)
                    + " superGroup=" + (message.superGroupObject != null ? message.superGroupObject.sgName : null)
                    + " image=" + (message.imageObject != null ? message.imageObject.imagePath : null));
            final Intent data = new Intent().putExtra(EXTRA_ERRCODE, 0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        onResult.setAccessible(true);
                        onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || !data.hasExtra(EXTRA_ERRCODE)) {
                return;
            }
            int code = data.getIntExtra(EXTRA_ERRCODE, 2);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, "share failed", "weibo returned " + code));
            }
        }
    }
}
