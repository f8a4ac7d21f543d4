package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * One invite bonus the player can accept: the invite id and its key, the two values that
 * SocialManager.acceptInviteBonus(code, shareCode, callback) takes.
 */
public class BranelinSDKInviteBonusData implements IPublic {
    private final String inviteId;
    private final String pkey;

    public BranelinSDKInviteBonusData(JSONObject data) {
        this.inviteId = data.optString("inviteId");
        this.pkey = data.optString("pkey");
    }

    public String getInviteId() {
        return inviteId;
    }

    public String getPkey() {
        return pkey;
    }
}
