/*
 * Copies a signed-in access token into a plain holder and turns it into the JSON text the game
 * receives: sdkInfo2AccessToke builds the holder and info2Json serializes it.
 */
package com.valderia.ui;

import android.app.Activity;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login the screens hand to the game: the account, its session token and how the player
 * logged in.
 */
public class BranelinSDKUILoginAccessToken {
    private String uid;
    private String sessionToken;
    private String accountId;
    private String accountType;
    private boolean newAccount;

    public static BranelinSDKUILoginAccessToken sdkInfo2AccessToke(BranelinSDKAccessToken sdkInfo, BranelinSDKAccountType accountType, Activity activity) {
        BranelinSDKUILoginAccessToken token = new BranelinSDKUILoginAccessToken();
        token.uid = sdkInfo.getUid();
        token.sessionToken = sdkInfo.getSessionToken();
        token.accountId = sdkInfo.getAccountID();
        // The caller's account type wins, and a null type falls back to the type the token itself
        // carries.
        token.accountType = accountType != null ? accountType.getName() : sdkInfo.getAccount_type();
        token.newAccount = sdkInfo.isNew_account();
        return token;
    }

    public static String info2Json(BranelinSDKUILoginAccessToken info) {
        JSONObject json = new JSONObject();
        try {
            // Keys are snake_case; with org.json a null value, such as a missing session token,
            // removes its key instead of writing null.
            json.put("uid", info.uid).put("session_token", info.sessionToken).put("account_id", info.accountId)
                    .put("account_type", info.accountType).put("new_account", info.newAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
