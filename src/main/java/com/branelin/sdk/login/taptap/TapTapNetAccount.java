/*
 * Holds the TapTap open id, name and avatar together with the access-token kid and mac key, and
 * sends only kid and mac_key as login params. The no-argument constructor with setCancel(true)
 * serves as the result for a cancelled authorization.
 */
package com.branelin.sdk.login.taptap;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapNetAccount extends BaseAdditionAccount<String> {
    private String openId;
    private String nickName;
    private String avatar;
    private boolean cancel;
    private String kid;
    private String macKey;

    /**
     * The argument order is kid, macKey, avatar, nickName, openId, which differs from the field
     * order, so callers must pass values in this order.
     */
    public TapTapNetAccount(String kid, String macKey, String avatar, String nickName, String openId) {
        this.kid = kid;
        this.macKey = macKey;
        this.avatar = avatar;
        this.nickName = nickName;
        this.openId = openId;
    }

    public TapTapNetAccount() {
    }

    @Override
    public String getAccountId() {
        return this.openId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_TAPTAP;
    }

    @Override
    public String getAvatar() {
        return this.avatar;
    }

    @Override
    public String getNickName() {
        return this.nickName;
    }

    @Override
    public String getAccountToken() {
        // No token string is kept; the credential goes out through getLoginParams instead.
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kid", this.kid);
            jsonObject.put("mac_key", this.macKey);
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    @Override
    public String getAuthorizeType() {
        return "TAP_TAP_AUTH";
    }

    public boolean isCancel() {
        return this.cancel;
    }

    public TapTapNetAccount setCancel(boolean cancel) {
        this.cancel = cancel;
        return this;
    }
}
