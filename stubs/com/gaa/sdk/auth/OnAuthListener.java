// Stand-in for ONE store GAA sign-in: receives the sign-in result.
package com.gaa.sdk.auth;

public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
