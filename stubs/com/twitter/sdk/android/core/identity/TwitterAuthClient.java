// Stand-in for Twitter Kit: signs in the local test user (@twitter-test-user, id 4000000001) and makes it the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final long USER_ID = 4000000001L;
    private static final String USER_NAME = "twitter-test-user";

    /** The test user authorizes the app at once; the token pair is new on every sign-in. */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        long now = System.currentTimeMillis();
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken("twitter." + USER_ID + "." + now, "twitter-secret." + USER_ID + "." + now),
                USER_ID, USER_NAME);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    /** authorize answers at once, so no sign-in result is ever pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
