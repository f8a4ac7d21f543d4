/*
 * Carries the QooApp user id, name and avatar as an account of the QOOAPP type, and sends all
 * three as login params under qooUid, name and avatar.
 */
package com.branelin.sdk.login.qooapp;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class QooAppAccount extends BaseAdditionAccount<String> {
    private String accountId;
    private String nickName;
    private String avatar;

    /**
     * Values are kept as given; QooAppLoginManager passes optString results, which are empty
     * strings, not null, when a key is missing.
     */
    public QooAppAccount(String accountId, String nickName, String avatar) {
        this.accountId = accountId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_QOOAPP;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qooUid", this.accountId);
            jsonObject.put("name", this.nickName);
            jsonObject.put("avatar", this.avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getNickName() {
        return this.nickName;
    }

    @Override
    public String getAccountToken() {
        // Returns an empty string rather than null, as no token is kept for this account type.
        return "";
    }

    @Override
    public String getAuthorizeType() {
        return "QOOAPP_AUTH";
    }
}
