/*
 * Holds the profile of one third-party account: its id, type, nickname, avatar, email and a plan_b
 * flag, exposed through getters only. Instances are filled in through the nested Builder, which
 * writes straight into the fields of a single account object. plan_b has no builder setter, so
 * only code in this package can set it; otherwise it keeps the default 0.
 */
package com.branelin.authcore;

import com.IPublic;

public class BranelinSDKThirdPartyAccount implements IPublic {
    String avatar;

    String email;

    String id;

    String nickname;

    /**
     * Stays null, not Unknow, if the builder never sets it.
     */
    BranelinSDKAccountType type;

    /** 1 when the server found this account already holding a game save (link entry "plan_b"). */
    int plan_b;

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public BranelinSDKAccountType getType() {
        return type;
    }

    public int getPlan_b() {
        return plan_b;
    }


    /**
     * plan_b is left out, so two accounts that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "BranelinSDKThirdPartyAccount{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * Each Builder wraps one account object, and build returns that same object each time. Setter
     * calls made after build therefore change an account that has already been handed out.
     */
    public static class Builder {
        BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();

        public BranelinSDKThirdPartyAccount build() {
            return account;
        }

        public Builder setAvatar(String avatar) {
            account.avatar = avatar;
            return this;
        }

        public Builder setEmail(String email) {
            account.email = email;
            return this;
        }

        public Builder setId(String id) {
            account.id = id;
            return this;
        }

        public Builder setNickname(String nickname) {
            account.nickname = nickname;
            return this;
        }

        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }
    }

}
