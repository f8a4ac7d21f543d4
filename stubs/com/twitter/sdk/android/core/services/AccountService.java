// Stand-in for Twitter Kit: the account API; verify_credentials answers with the session user's profile.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /**
     * Builds the profile from the session alone, with no request to Twitter's API as Twitter Kit
     * makes.
     */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        String id = String.valueOf(session.getUserId());
        final User user = new User(id, "Twitter Test User",
                Boolean.TRUE.equals(includeEmail) ? session.getUserName() + "@test.example" : null,
                "https://pbs.twimg.example/profile_images/" + id + "/avatar_normal.png", "");
        return new Call<User>() {
            private boolean executed;
            private boolean canceled;

            @Override
            public Response<User> execute() {
                executed = true;
                return Response.success(user);
            }

            @Override
            public void enqueue(Callback<User> callback) {
                // Calls back at once, on the calling thread; Retrofit calls back later, and on
                // Android on the main thread.
                callback.onResponse(this, execute());
            }

            @Override
            public boolean isExecuted() {
                return executed;
            }

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public Call<User> clone() {
                return verifyCredentials(includeEntities, skipStatus, includeEmail);
            }

            @Override
            public Request request() {
                return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }
        };
    }
}
