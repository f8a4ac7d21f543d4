package com.branelin.authcore.info;

import com.IPublic;

/**
 * What every login request carries: whether the server may create a new account, the active
 * code, and, for the flows that verify the user first, the verify flag and the auth code.
 */
public class BranelinSDKLoginRequest implements IPublic {
    private boolean createAccount;
    private String activeCode;
    private boolean userVerify;
    private String authCode;

    public boolean isCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
