// Stand-in for Aliyun number auth (one-click phone sign-in): the environment check passes and the local test number 13800000000 confirms at once, so getLoginToken answers a fresh token; no page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    private static final String PHONE_NUMBER = "13800000000";
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** 600024: this device and network can do one-click sign-in. */
    public void checkEnvAvailable(int type) {
        if (listener != null) {
            listener.onTokenSuccess(tokenRet("600024", "终端支持认证", null));
        }
    }

    /** 600000: the token that the SDK server exchanges for the phone number. */
    public void getLoginToken(Context context, int timeout) {
        if (listener != null) {
            listener.onTokenSuccess(tokenRet("600000", "获取token成功", "aliyun." + PHONE_NUMBER + "." + System.currentTimeMillis()));
        }
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static String tokenRet(String code, String msg, String token) {
        Map<String, String> ret = new HashMap<>();
        ret.put("code", code);
        ret.put("msg", msg);
        if (token != null) {
            ret.put("token", token);
        }
        return new JSONObject(ret).toString();
    }
}
