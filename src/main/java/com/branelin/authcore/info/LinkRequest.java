package com.branelin.authcore.info;

import com.IPublic;

/**
 * A link request: the auth code from a user-verify step, and whether to take the third-party
 * account over even when it is linked to another game account.
 */
public class LinkRequest implements IPublic {
    private String authCode;
    private boolean forceLink;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }
}
