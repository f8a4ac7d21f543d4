// Stand-in for Google Sign-In: the signed-in account, always the local test user "google-test-user" with a fresh id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private static final String ID = "google-test-user";

    private final String idToken = "google." + ID + "." + System.currentTimeMillis();

    GoogleSignInAccount() {
    }

    public String getId() {
        return ID;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return "Google Test User";
    }

    public String getEmail() {
        return ID + "@test.example";
    }
}
