/*
 * Builds an account from the market group SDK's JSON login result and exposes its open id, union
 * id and authorization code to the SDK login flow. Account type and authorize type depend on the
 * configured distributor: HUAWEI_CN reports the HMS type and "HUAWEI_AUTH", and any other value
 * reports the unknown type and "DEVICE_AUTH".
 */
package com.branelin.sdk.login.market_group;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketGroupAccount extends BaseAdditionAccount<String> {
    private String openId;
    private String unionId;
    private String authorizationCode;

    /**
     * optString gives "" for a missing key. If the text is not valid JSON, the exception is
     * swallowed and all three fields stay null, so an account is always returned.
     */
    public static MarketGroupAccount fromJson(String jsonRaw) {
        MarketGroupAccount account = new MarketGroupAccount();
        try {
            JSONObject jsonObject = new JSONObject(jsonRaw);
            account.openId = jsonObject.optString("openId");
            account.unionId = jsonObject.optString("unionId");
            account.authorizationCode = jsonObject.optString("authorizationCode");
        } catch (Exception e) {
        }
        return account;
    }


    @Override
    public String getAccountId() {
        return openId;
    }

    @Override
    public AccountType getAccountType() {
        if ("HUAWEI_CN".equals(SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()))) {
            return AccountType.ACCOUNT_TYPE_HMS;
        }
        return AccountType.ACCOUNT_TYPE_UNKNOW;
    }

    @Override
    public String getAuthorizeType() {
        if ("HUAWEI_CN".equals(SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()))) {
            return "HUAWEI_AUTH";
        }
        return "DEVICE_AUTH";
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", openId);
            jsonObject.put("unionId", unionId);
            // The authorization code is sent under "code", the same key HmsAccount uses.
            jsonObject.put("code", authorizationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getNickName() {
        // No display name is parsed, so the open id doubles as the nickname.
        return openId;
    }

    @Override
    public String getAccountToken() {
        return "";
    }
}
