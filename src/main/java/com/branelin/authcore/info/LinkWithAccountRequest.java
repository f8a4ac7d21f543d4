/*
 * Account name, password and custom-name flag, set once in the constructor; it extends neither
 * LinkRequest nor a login request, so it carries no auth code or force-link flag.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * Links an account name and password to the current account.
 */
public class LinkWithAccountRequest implements IPublic {
    private String account;
    private String password;
    private boolean customAccount;

    public LinkWithAccountRequest(String account, String password, boolean customAccount) {
        this.account = account;
        this.password = password;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }
}
