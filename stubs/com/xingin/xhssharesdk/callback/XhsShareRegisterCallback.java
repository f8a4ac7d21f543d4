// Stand-in for Xiaohongshu share SDK: receives the result of registering the app.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int code, String msg, Exception exception);
}
