/*
 * Common start info for a single login method, extended by MobileAuthCodeStartInfo. The
 * constructor fixes createAccount and activeCode, and neither has a setter. forceLink, userVerify
 * and authCode start as false or null and can be changed afterwards.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class SingleLoginTypeStartInfo extends BaseTaskStartInfo {
    /**
     * Subclasses read this only through isForceLink, as MobileAuthCodeStartInfo.toString does.
     */
    private boolean forceLink;
    private boolean userVerify;
    private String authCode;
    private boolean createAccount;
    private String activeCode;

    public SingleLoginTypeStartInfo(Context context, boolean createAccount, String activeCode){
        super(context);
        this.createAccount = createAccount;
        this.activeCode = activeCode;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }
}
