package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;

/**
 * Result of a login: the token, and the account type the player signed in with (taken from the
 * token).
 */
public class BranelinSDKLoginResult implements IPublic {
    private final BranelinSDKAccessToken accessToken;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Unknow when there is no token or it names no known type (e.g. a user-verify result).
     */
    public BranelinSDKAccountType getAccountType() {
        return accessToken == null ? BranelinSDKAccountType.Unknow : BranelinSDKAccountType.parse(accessToken.getAccount_type());
    }

    /**
     * The follow-up the active-code dialog is asked to run for an ActiveCode result. No login
     * produces an ActiveCode result, so there is none.
     */
    public String getLoginAction() {
        return null;
    }
}
