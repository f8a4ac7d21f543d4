// Stand-in for Google Sign-In: reads the result the sign-in page returned.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    static final String EXTRA_SIGNED_IN = "googleSignInAccountPicked";

    /** The page's result names the picked account; without it (back pressed) the sign-in was cancelled. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data != null && data.getBooleanExtra(EXTRA_SIGNED_IN, false)) {
            return new GoogleSignInResult(new GoogleSignInAccount(), new Status(0, "SUCCESS"));
        }
        return new GoogleSignInResult(null, new Status(12501, "Sign in action cancelled"));
    }
}
