package com.branelin.sdk.login.mobile;

import android.text.TextUtils;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAccount extends BaseAdditionAccount<String> {
    private String accessToken;

    private String phoneNumber;

    private String code;

    private String password;

    private boolean oneClickLogin;

    MobileAccount(boolean oneClickLogin, String phoneNumber, String code, String password,
                  String accessToken, boolean isForceLink, boolean isUserVerify, String authCode) {
        this.accessToken = accessToken;
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.oneClickLogin = oneClickLogin;
        this.password = password;
        setForceLink(isForceLink);
        setUserVerify(isUserVerify);
        setAuthCode(authCode);
    }

    @Override
    public String getAccountId() {
        if (StringUtil.isBlank(getAuthCode())) {
            return oneClickLogin ? accessToken : phoneNumber;
        } else {
            return phoneNumber;
        }
    }

    @Override
    public String getAccountToken() {
        return accessToken == null ? phoneNumber : accessToken;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_MOBILE;
    }

    @Override
    public String getAuthorizeType() {
        // code不为空则验证码登录，为空则密码登录
        if (oneClickLogin) return "MOBILE_ONE_CLICK_AUTH";
        if (!StringUtil.isBlank(code)) return "MOBILE_AUTH";
        return "MOBILE_PASSWORD_AUTH";
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        if (StringUtil.isBlank(getAuthCode())) {
            if (oneClickLogin) {
                try {
                    jsonObject.put("access_token", accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!StringUtil.isBlank(code)){
                    try {
                        jsonObject.put("code", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtil.isBlank(password)) {
                    try {
                        jsonObject.put("password", MD5Util.getMD5String(password + "PASSWORD_SALT_PLACEHOLDER")); // the salt the password tasks (reset, change) use
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isUserVerify()) {
                    try {
                        jsonObject.put("phoneNum", phoneNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(password)){
                try {
                    jsonObject.put("password", MD5Util.getMD5String(password + "PASSWORD_SALT_PLACEHOLDER")); // the salt the password tasks (reset, change) use
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }
}
