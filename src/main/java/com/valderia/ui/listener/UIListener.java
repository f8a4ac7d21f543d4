package com.valderia.ui.listener;

/**
 * What the SDK's screens tell the game (set with BranelinSDKUIManager.setUIListener): a login
 * (data: the token as JSON, see BranelinSDKUILoginAccessToken.info2Json), a logout, a bound mobile
 * number, a linked account (data: the account type's name).
 */
public interface UIListener {
    enum CallBackType {
        LoginSuccess, Logout, BindMobile, LinkSuccessful
    }

    void onCallBack(CallBackType type, String data);
}
