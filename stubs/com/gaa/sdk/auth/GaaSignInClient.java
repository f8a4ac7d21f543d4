// Stand-in for ONE store GAA sign-in: the local test user is signed in to ONE store on this device.
package com.gaa.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GaaSignInClient {

    private static final GaaSignInClient CLIENT = new GaaSignInClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GaaSignInClient getClient(Context context) {
        return CLIENT;
    }

    public void silentSignIn(OnAuthListener listener) {
        signIn(listener);
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        signIn(listener);
    }

    private void signIn(final OnAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(new SignInResult(0, "signed in as " + SignInResult.TEST_USER));
            }
        });
    }
}
