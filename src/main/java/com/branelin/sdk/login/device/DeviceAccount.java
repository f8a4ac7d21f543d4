/*
 * Login account identified by a device id, which serves as both the token and the account id, with
 * empty login params.
 */
package com.branelin.sdk.login.device;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONObject;

public class DeviceAccount extends BaseAdditionAccount<String> {

    String deviceId;

    public DeviceAccount(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getAccountToken() {
        return deviceId;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAccountId() {
        return deviceId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_DEVICE;
    }

    @Override
    public JSONObject getLoginParams() {
        // Returns an empty object, so this type adds no extra fields to the login request.
        JSONObject jsonObject = new JSONObject();

        return jsonObject;
    }
}
