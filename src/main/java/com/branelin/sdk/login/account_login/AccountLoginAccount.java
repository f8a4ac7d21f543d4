/*
 * Wraps account-name or login-name credentials as a login account and turns the stored password
 * into a salted MD5 hash for the login request. The useLoginName flag picks the authorize type
 * string and also decides whether email and register go into the params. AccountLoginManager
 * builds these accounts from the values passed to its init.
 */
package com.branelin.sdk.login.account_login;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.email.EmailAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginAccount extends BaseAdditionAccount<String> {
    private String accountId;
    private String password;
    private String email;
    /**
     * Only read when useLoginName is true; in that case it adds "register":"1" to the params.
     */
    private boolean register;
    private boolean useLoginName;

    public AccountLoginAccount(String accountId, String password, String email, boolean register, boolean useLoginName) {
        this.accountId = accountId;
        this.password = password;
        this.email = email;
        this.register = register;
        this.useLoginName = useLoginName;
    }

    @Override
    public String getAccountToken() {
        return accountId;
    }

    @Override
    public String getNickName() {
        return "";
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_ACCOUNT;
    }

    @Override
    public String getAuthorizeType() {
        // The same flag also gates the email and register fields in getLoginParams, so the
        // authorize type and the params stay in step.
        if (useLoginName) {
            return "LOGIN_NAME_PASSWD_AUTH";
        } else {
            return "ACCOUNT_PASSWD_AUTH";
        }
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        // A blank password yields an empty object, with no email or register field either, because
        // those puts sit inside this check.
        if (!StringUtil.isBlank(password)) {
            try {
                // The shared salt from EmailAccount is appended before hashing, so password "abc"
                // is sent as the MD5 of "abc" followed by that salt, the same form EmailAccount
                // sends.
                jsonObject.put("password", MD5Util.getMD5String(password + EmailAccount.PASSWORD_SALT));
                if (useLoginName) {
                    jsonObject.put("email", email);
                    if (register) {
                        jsonObject.put("register", "1");
                    }
                }
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }
}
