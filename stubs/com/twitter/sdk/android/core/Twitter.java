// Stand-in for Twitter Kit: SDK start-up; there is no Twitter API here to set up.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
