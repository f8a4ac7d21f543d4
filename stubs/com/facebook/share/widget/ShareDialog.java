// Stand-in for Facebook Share SDK: plays the Facebook app, which posts the content and reports the share as done.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        Log.i("ShareDialog", "Facebook posts " + content);
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
