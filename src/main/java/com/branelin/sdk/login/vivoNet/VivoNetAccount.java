/*
 * Holds the auth token and open id returned by the Vivo union login, and turns them into the login
 * payload. The app id lives in a class-wide static field that setAppId fills and every instance
 * reads when it builds parameters. getLoginParams yields null when no token is present, so callers
 * must handle a missing payload.
 */
package com.branelin.sdk.login.vivoNet;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoNetAccount extends BaseAdditionAccount<String> {

    /**
     * This is shared by all instances and starts empty, so setAppId must run before getLoginParams
     * or the payload carries an empty appId.
     */
    static String appId = "";
    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        VivoNetAccount.appId = appId;
    }

    String authToken;
    String accountId;

    public VivoNetAccount(String authToken, String accountId) {
        this.authToken = authToken;
        this.accountId = accountId;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_VIVO_NET;
    }

    @Override
    public JSONObject getLoginParams() {
        // A null or empty token returns null rather than an empty object, which signals there is
        // nothing to log in with.
        if ( authToken == null ||
             authToken.length() <= 0 ) {
            return null;
        }
        JSONObject paramsObj = new JSONObject();

        try {
            paramsObj.put("authtoken",authToken);
            paramsObj.put("appId",appId);
        }catch ( JSONException e ) {
            e.printStackTrace();
        }

        return paramsObj;
    }

    @Override
    public String getAccountToken() {
        return authToken;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAuthorizeType() {
        return "VIVO_NET_AUTH";
    }
}
