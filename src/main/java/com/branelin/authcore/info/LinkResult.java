package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * Result of a link: the current account's token, with the new link among its linked accounts.
 */
public class LinkResult implements IPublic {
    private final BranelinSDKAccessToken accessToken;

    public LinkResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
