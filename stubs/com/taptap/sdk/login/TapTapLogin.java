// Stand-in for TapTap Login: signs in the local test user "taptap-test-user" with a fresh MAC token.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

public class TapTapLogin {
    private static final String OPEN_ID = "taptap-test-user";

    private static TapTapAccount currentAccount;

    /** The test user authorizes the scopes at once. */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        long now = System.currentTimeMillis();
        currentAccount = new TapTapAccount(OPEN_ID, "TapTap Test User",
                new AccessToken("taptap." + OPEN_ID + "." + now, "taptap-mac." + OPEN_ID + "." + now));
        callback.onSuccess(currentAccount);
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void logout() {
        currentAccount = null;
    }
}
