/*
 * Email login account built from EmailAuthCodeStartInfo, with the email serving as both token and
 * id. The authorize type switches on whether a verification code is present. getLoginParams
 * chooses among code, email and salted-MD5 password fields based on the auth code and user-verify
 * flag copied from the info at construction.
 */
package com.branelin.sdk.login.email;

import android.text.TextUtils;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAccount extends BaseAdditionAccount<String> {
    /**
     * Appended to the plain password before MD5, here and in AccountLoginAccount, so changing it
     * changes every password hash that both login types send.
     */
    public static final String PASSWORD_SALT = "jeD^LHYnGNh8zCV*";
    private EmailAuthCodeStartInfo authInfo;

    public EmailAccount(EmailAuthCodeStartInfo authInfo) {
        // authInfo must be non-null, because the constructor dereferences it at once.
        this.authInfo = authInfo;
        setUserVerify(authInfo.isUserVerify());
        setAuthCode(authInfo.getAuthCode());
    }

    @Override
    public String getAccountToken() {
        return authInfo.getEmail();
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getAccountId() {
        return authInfo.getEmail();
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_EMAIL;
    }

    @Override
    public String getAuthorizeType() {
        // A non-blank code gives "EMAIL_CODE_AUTH" even when a password is also set.
        if (!StringUtil.isBlank(authInfo.getCode())) {
            return "EMAIL_CODE_AUTH";
        } else {
            return "EMAIL_PASSWORD_AUTH";
        }
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        // With no auth code, the code is put first, then the email if this is a user-verify step,
        // otherwise the hashed password. With an auth code, only the hashed password is put. For
        // example, user-verify true, no auth code and code "1234" give {code, email}.
        if (StringUtil.isBlank(getAuthCode())) {
            try {
                jsonObject.put("code", authInfo.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isUserVerify()) {
                try {
                    jsonObject.put("email", authInfo.getEmail());
                } catch (JSONException e) {
                }
            } else {
                if (!StringUtil.isBlank(authInfo.getPassword())) {
                    try {
                        jsonObject.put("password", MD5Util.getMD5String(authInfo.getPassword() + PASSWORD_SALT));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!StringUtil.isBlank(authInfo.getPassword())) {
                try {
                    jsonObject.put("password", MD5Util.getMD5String(authInfo.getPassword() + PASSWORD_SALT));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The bonus is added after either branch whenever it is non-empty, and any exception
            // while adding it is swallowed.
            if (!TextUtils.isEmpty(authInfo.getBonus())) {
                jsonObject.put("bonus", authInfo.getBonus());
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    @Override
    public String getEmail() {
        return authInfo.getEmail();
    }
}
