/*
 * Carries email, code, password, oldPassword and bonus for an email-code flow, on top of
 * SingleLoginTypeStartInfo's context, debug flag and debug name. The constructor sets only email
 * and bonus; code and both passwords arrive later through setters, and email has no setter.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class EmailAuthCodeStartInfo extends SingleLoginTypeStartInfo {

    private String email;
    private String code;
    private String password;
    private String oldPassword;
    private String bonus;

    public String getBonus() {
        return bonus;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public EmailAuthCodeStartInfo(Context context,
                                  boolean debugLogin,
                                  String reported_debug_name,
                                  String email,
                                  String bonus
    ) {
        super(context, debugLogin, reported_debug_name);

        this.email = email;
        this.bonus = bonus;
        
    }

    /**
     * password and oldPassword print as *** when set and as null when unset, while email, code and
     * bonus print as given. For example, password "abc" shows password='***', and an unset
     * password shows password='null'.
     */
    @Override
    public String toString() {
        return "EmailAuthCodeStartInfo{" +
                "email='" + email + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", code='" + code + '\'' +
                ", oldPassword='" + (oldPassword == null ? null : "***") + '\'' +
                ", bonus='" + bonus + '\'' +
                '}';
    }
}
