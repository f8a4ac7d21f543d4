/*
 * Holds the access token, token secret, nickname and id returned by a Twitter sign-in, and turns
 * them into the JSON login parameters sent with the TWITTER_AUTH authorize type.
 */
package com.branelin.sdk.login.twitter;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterAccount extends BaseAdditionAccount<String> {

    private String nickName;
    private String accountId;
    private String reservedFirst, reservedSecond, reservedThird;

    private String tokenSecret;
    private String accessToken;

    public TwitterAccount(String accessToken, String tokenSecret, String nickName, String accountId) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.nickName = nickName;
        this.accountId = accountId;
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_TWITTER;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        // Both secrets are required, so if either is null the caller gets an empty object rather
        // than a partial one. Inside the try, org.json's put removes the key when the value is
        // null, so a null id or name is simply left out.
        if (null == accessToken || null == tokenSecret) {
            return jsonObject;
        }
        jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", accessToken);
            jsonObject.put("token_secret", tokenSecret);
            jsonObject.put("id", accountId);
            jsonObject.put("name", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getAccountToken() {
        return accessToken;
    }

    @Override
    public String getAuthorizeType() {
        return "TWITTER_AUTH";
    }
}
