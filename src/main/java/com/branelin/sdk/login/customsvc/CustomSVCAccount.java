/*
 * Login account keyed only by a device id, which is sent as the "device_id" login param under the
 * "CUSTOM_SVC_AUTH" authorize type; its token and nickname are null.
 */
package com.branelin.sdk.login.customsvc;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSVCAccount extends BaseAdditionAccount<String> {
    private String deviceId;

    public CustomSVCAccount(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject object = new JSONObject();
        try {
            // A null deviceId leaves the key out of the object, because JSONObject.put with a null
            // value removes the name.
            object.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getAccountToken() {
        return null;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAccountId() {
        // The device id doubles as the account id, and no token is supplied.
        return deviceId;
    }

    @Override
    public String getAuthorizeType() {
        return "CUSTOM_SVC_AUTH";
    }
}
