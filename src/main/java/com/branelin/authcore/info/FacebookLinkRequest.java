package com.branelin.authcore.info;

import com.IPublic;

/**
 * Links Facebook; bonus "1" marks a link made for the link reward.
 */
public class FacebookLinkRequest implements IPublic {
    private String bonus;

    public FacebookLinkRequest(String bonus) {
        this.bonus = bonus;
    }

    public String getBonus() {
        return bonus;
    }
}
