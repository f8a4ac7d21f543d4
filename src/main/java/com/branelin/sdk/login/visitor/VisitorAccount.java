/*
 * Represents a guest login whose account id and token are the same visitor uuid, and whose login
 * parameters hold only the device's Android id under TOURIST_AUTH.
 */
package com.branelin.sdk.login.visitor;

import android.content.Context;

import com.valderia.core.utils.device.FingerInfo;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorAccount extends BaseAdditionAccount<String> {

    private String accountId;
    private Context context;

    public VisitorAccount(Context context,String accountId) {
        this.context = context;
        this.accountId = accountId;
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_VISITOR;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        // The Android id is looked up through the stored context on each call; if it is null the
        // caller gets an empty object.
        String android_id = FingerInfo.getFinger(context).getAndroid_id(context);
        if (null == android_id) {
            return jsonObject;
        }
        jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getNickName() {
        // A guest account has no nickname, so this is always null.
        return null;
    }

    @Override
    public String getAccountToken() {
        return accountId;
    }

    @Override
    public String getAuthorizeType() {
        return "TOURIST_AUTH";
    }
}
