/*
 * Carries account, password, email and a customAccount flag for an account-based login. These sit
 * on top of the context, debug flag and reported debug name that SingleLoginTypeStartInfo takes.
 * The constructor sets only the inherited values, so the four fields stay null or false until
 * their setters are called.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class AccountLoginStartInfo extends SingleLoginTypeStartInfo {

    private String account;
    private boolean customAccount;
    private String password;
    private String email;

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCustomAccount(boolean customAccount) {
        this.customAccount = customAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public AccountLoginStartInfo(Context context, boolean debugLogin, String reported_debug_name) {
        super(context, debugLogin, reported_debug_name);
    }

}
