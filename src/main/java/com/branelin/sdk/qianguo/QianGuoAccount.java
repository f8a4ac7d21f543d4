/*
 * Account value for a QianGuo login. One constructor holds the uid, token and nickname from a
 * successful login. The other only marks a cancelled attempt, so every string field stays null.
 */
package com.branelin.sdk.qianguo;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk登录的时候，对应的一个账号信息
 */
public class QianGuoAccount extends BaseAdditionAccount<String> {
    private String accountId, accountToken,nickName;
    private boolean cancelled;
    public QianGuoAccount(String accountId, String accountToken, String nickName) {
        this.accountId = accountId;
        this.accountToken = accountToken;
        this.nickName=nickName;
    }

    /**
     * Used for a cancelled login; getAccountId, getNickName and getAccountToken then return null.
     */
    public QianGuoAccount(boolean canceled) {
        this.cancelled = canceled;
    }

    @Override
    public String getAccountId() {
        return  accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_QIANGUO;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so for a cancelled account the
            // result is an empty object.
            jsonObject.put("uid", accountId);
            jsonObject.put("token", accountToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    public boolean isCancel() {
        return cancelled;
    }

    @Override
    public String getAccountToken() {
        return accountToken;
    }

    @Override
    public String getAuthorizeType() {
        // A fixed authorize type shared by every QianGuo account.
        return "QIANGUO_AUTH";
    }
}
