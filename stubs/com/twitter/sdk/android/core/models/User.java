// Stand-in for Twitter Kit: a Twitter user's profile.
package com.twitter.sdk.android.core.models;

/**
 * Holds five profile fields only, while Twitter Kit's User also has others, such as screenName.
 */
public class User {
    public final String idStr;
    public final String name;
    public final String email;
    public final String profileImageUrl;
    public final String description;

    public User(String idStr, String name, String email, String profileImageUrl, String description) {
        this.idStr = idStr;
        this.name = name;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
        this.description = description;
    }
}
