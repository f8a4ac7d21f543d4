/*
 * Holds the token and ssoid returned by the OPPO game-center login and exposes them through the
 * shared account interface, using the ssoid as the account id and giving no nickname.
 */
package com.branelin.sdk.login.oppoNet;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetAccount extends BaseAdditionAccount<String> {
    String token;
    String ssoId;

    public OppoNetAccount(String token, String ssoId) {
        this.token = token;
        this.ssoId = ssoId;
    }

    @Override
    public String getAccountId() {
        return this.ssoId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_OPPO_NET;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAccountToken() {
        return this.token;
    }

    @Override
    public JSONObject getLoginParams() {
        // A null or empty token yields null instead of params. Otherwise both values are put in,
        // and org.json drops the ssoid key when ssoId is null.
        if (this.token == null || this.token.length() <= 0) {
            return null;
        }

        JSONObject tokenInfo = new JSONObject();
        try {
            tokenInfo.put("token", this.token);
            tokenInfo.put("ssoid", this.ssoId);
            LogUtil.e("oppo：" + this.ssoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokenInfo;
    }

    @Override
    public String getAuthorizeType() {
        return "OPPO_NET_AUTH";
    }
}
