// Stand-in for ONE store GAA sign-in: the code and message of a sign-in (0 = signed in).
package com.gaa.sdk.auth;

public class SignInResult {
    static final String TEST_USER = "onestore-test-user";

    private final int code;
    private final String message;

    SignInResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return code == 0;
    }
}
