/*
 * Bridge object that page scripts reach under the name "customer". WebView calls its annotated
 * methods on a background thread, so each method reposts the request to the main thread before it
 * calls the matching CSerInternalCallback method, which touches the activity and the WebView.
 */
package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

public class CSerJSToAndroid implements IPublic {

    private CSerInternalCallback callback;

    public CSerJSToAndroid(CSerInternalCallback callback) {
        this.callback = callback;
    }

    /**
     * The message names the page sends here are handled in CSerManager.sendClientMessage. Names
     * outside its switch have no effect.
     */
    @JavascriptInterface
    public void sendWebMessage(String message, String params) {
        LogUtil.i("CSerManager--CSerJSToAndroid--sendWebMessage--message:" + message + "--params:" + params);

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.sendClientMessage(message, params);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyCloseView();
            }
        });
    }

    @JavascriptInterface
    public void getSDKInfo() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyGetSDKInfo();
            }
        });
    }

    @JavascriptInterface
    public void logCustomEvents(final String eventName, final String eventParams) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyLogCustomEvents(eventName, eventParams);
            }
        });
    }

}
