package com.branelin.sdk.login.wechat;

/**
 * The outcome of a WeChat auth request, delivered by the WeChat entry activity
 * (com.branelin.sdk.wxapi.WXEntryActivity).
 */
public interface WeChatLoginCallback {
    void onWeChatLoginAuthSuccess(String code);

    void onWeChatLoginAuthFailure(String msg);

    void onWeChatLoginAuthCancel();
}
