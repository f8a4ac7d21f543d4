/*
 * Wraps a Facebook access token together with profile fields collected after login and exposes
 * them through the BaseAdditionAccount getters. The id and token are read from the AccessToken.
 * Nickname, avatar, email and the bonus value are returned as they were passed in. getLoginParams
 * packs them into the login JSON, and the email goes out only in AES-encrypted, Base64 form.
 */
package com.branelin.sdk.login.facebook;

import android.text.TextUtils;

import com.facebook.AccessToken;
import com.valderia.core.utils.encrypt.AESUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONObject;

public class FacebookAccount extends BaseAdditionAccount<String> {
    /**
     * getAccountId and getAccountToken read from this without a null check, so they need a
     * non-null token. getLoginParams tolerates null and then returns an empty object.
     */
    private AccessToken accessToken;
    private String avatar;
    /**
     * Sent as "bonus" only when it is non-empty. FacebookLoginManager fills it with its appId.
     */
    private String executeVertical;
    private String nickName;
    private String email;

    public FacebookAccount(AccessToken accessToken, String avatar, String nickName, String email, String executeVertical) {
        this.accessToken = accessToken;
        this.avatar = avatar;
        this.nickName = nickName;
        this.email = email;
        this.executeVertical = executeVertical;
    }

    @Override
    public String getAccountId() {
        return accessToken.getUserId();
    }

    @Override
    public String getAccountToken() {
        return accessToken.getToken();
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_FACEBOOK;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject json = new JSONObject();
        if (accessToken != null) {
            json = new JSONObject();
            try {
                json.put("user_token", accessToken.getToken());
                json.put("nickname", nickName);
                json.put("avatar", avatar);
                // The email goes through AESUtil and is Base64-encoded before it is sent. An
                // exception here skips any puts still left in this block, but the fields already
                // put stay in the result.
                json.put("email", AESUtil.encryptAesEcbP7_256Base64("REPLACE_WITH_KEY",email));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits in its own try so that a failure adding the bonus cannot remove the
            // profile fields above.
            try {
                if (!TextUtils.isEmpty(executeVertical)) {
                    json.put("bonus", executeVertical);
                }
            } catch (Exception e) {
            }
        }

        return json;
    }


    @Override
    public String getAuthorizeType() {
        return "FACEBOOK_AUTH";
    }
}
