// Stand-in for Xiaohongshu share SDK: receives the result of sharing a note.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String requestId);

    void onError(String requestId, int errorCode, String errorMsg, Throwable throwable);

    void onError2(String requestId, int errorCode, int subErrorCode, String errorMsg, Throwable throwable);
}
