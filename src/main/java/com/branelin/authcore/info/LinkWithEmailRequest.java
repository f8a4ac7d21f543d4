package com.branelin.authcore.info;

import com.IPublic;

/**
 * Links an email address, proved with the code sent to it (and optionally a password). bonus "1"
 * marks a link made for the link reward.
 */
public class LinkWithEmailRequest implements IPublic {
    private String email;
    private String password;
    private String code;
    private String bonus;

    public LinkWithEmailRequest(String email, String password, String code, String bonus) {
        this.email = email;
        this.password = password;
        this.code = code;
        this.bonus = bonus;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public String getBonus() {
        return bonus;
    }
}
