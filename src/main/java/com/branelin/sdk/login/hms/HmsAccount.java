/*
 * Adapts a Huawei AuthAccount to the SDK's BaseAdditionAccount. Id, avatar, nickname, token and
 * login parameters are read from the wrapped account on each call. Most getters return null when
 * the wrapped account is null.
 */
package com.branelin.sdk.login.hms;

import com.huawei.hms.support.account.result.AuthAccount;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsAccount extends BaseAdditionAccount<String> {

    /**
     * The wrapped sign-in result, which may be null; getters read it on each call instead of
     * caching values.
     */
    private final AuthAccount authAccount;

    public HmsAccount(AuthAccount account) {
        this.authAccount = account;
    }

    @Override
    public String getAccountId() {
        // The HMS open id serves as the account id.
        if (authAccount != null) return authAccount.getOpenId();
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_HMS;
    }

    public AuthAccount getAuthAccount() {
        return authAccount;
    }

    @Override
    public String getAvatar() {
        // The avatar URI is converted to a string only when both the account and its URI exist, so
        // a missing avatar gives null.
        if (authAccount != null && authAccount.getAvatarUri() != null)
            return authAccount.getAvatarUri().toString();
        return null;
    }

    @Override
    public String getEmail() {
        return authAccount.getEmail();
    }

    @Override
    public JSONObject getLoginParams() {
        if (authAccount != null) {
            // Builds the server login body: the authorization code goes under "code", plus union
            // id and email. On JSONException the stack trace is printed and the object built so
            // far is still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", authAccount.getAuthorizationCode());
                jsonObject.put("unionId", authAccount.getUnionId());
                jsonObject.put("email", authAccount.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
        return null;
    }

    @Override
    public String getNickName() {
        if (authAccount != null) return authAccount.getDisplayName();
        return null;
    }

    @Override
    public String getAccountToken() {
        if (authAccount != null) return authAccount.getAccessToken();
        return null;
    }

    @Override
    public String getAuthorizeType() {
        // Same authorize type that MarketGroupAccount reports when the distributor is HUAWEI_CN.
        return "HUAWEI_AUTH";
    }


}
