// Stand-in for TapTap Login: a signed-in TapTap account.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;
    private final String name;
    private final AccessToken accessToken;

    TapTapAccount(String openId, String name, AccessToken accessToken) {
        this.openId = openId;
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getName() {
        return name;
    }

    /**
     * Empty here, while the real TapTap account gives the user's avatar URL.
     */
    public String getAvatar() {
        return "";
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
