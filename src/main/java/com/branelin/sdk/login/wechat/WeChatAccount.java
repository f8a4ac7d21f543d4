/*
 * Wraps the authorization code from WeChat together with the force-link, user-verify and auth-code
 * settings, and uses the device puid passed in as the account id. getLoginParams sends only the
 * code. Token and nickname are always empty strings.
 */
package com.branelin.sdk.login.wechat;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信账户
 * accountId 为 puid
 */
public class WeChatAccount extends BaseAdditionAccount<String> {
    private String code;
    private String accountId;

    /**
     * The three settings are stored through base-class setters, not through fields of this class.
     */
    public WeChatAccount(String code, boolean isForceLink, boolean isUserVerify, String authCode, String puid) {
        this.code = code;
        this.accountId = puid;

        setForceLink(isForceLink);
        setUserVerify(isUserVerify);
        setAuthCode(authCode);
    }


    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_WECHAT;
    }

    public String getCode() {
        return code;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        // A null code yields an empty object, not null, so callers always receive a payload, as
        // when an existing authCode is used instead of a code.
        if ( code != null ) {
            params = new JSONObject();
            try {
                params.put("code",code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    public String getAccountToken() {
        return "";
    }

    @Override
    public String getNickName() {
        return "";
    }

    @Override
    public String getAuthorizeType() {
        return "WECHAT_AUTH";
    }


}
