// Stand-in for Xiaohongshu share SDK: plays the Xiaohongshu app, which publishes the note and reports it done.
package com.xingin.xhssharesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public class XhsShareSdk {

    private static final String TAG = "XhsShareSdk";
    private static volatile XhsShareCallback shareCallback;
    private static String appKey;

    public static void registerApp(Context context, String key, XhsShareGlobalConfig config, XhsShareRegisterCallback callback) {
        appKey = key;
        Log.i(TAG, "registered " + key + " with file provider " + config.getFileProviderAuthority());
        callback.onSuccess();
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * Xiaohongshu publishes the note; the result goes, on the main thread, to the share callback
     * set at that time.
     */
    public static String shareNote(Context context, XhsNote note) {
        final String requestId = "xhs-" + Integer.toHexString((appKey + "|" + note.getTitle() + "|" + note.getContent()).hashCode())
                + "-" + System.currentTimeMillis();
        Log.i(TAG, "share note " + requestId + ": " + note);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XhsShareCallback callback = shareCallback;
                if (callback != null) {
                    callback.onSuccess(requestId);
                }
            }
        });
        return requestId;
    }
}
