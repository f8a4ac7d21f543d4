// Stand-in for Huawei HMS Account Kit: the signed-in account, always the local test user (open id "hms-test-user") with a fresh authorization code and tokens.
package com.huawei.hms.support.account.result;

import android.net.Uri;

public class AuthAccount {
    private static final String OPEN_ID = "hms-test-user";

    private final long signedInAt = System.currentTimeMillis();

    public String getOpenId() {
        return OPEN_ID;
    }

    public String getUnionId() {
        return "hms-test-union";
    }

    public String getAuthorizationCode() {
        return "hms-code." + OPEN_ID + "." + signedInAt;
    }

    public String getAccessToken() {
        return "hms-token." + OPEN_ID + "." + signedInAt;
    }

    public String getIdToken() {
        return "hms-idtoken." + OPEN_ID + "." + signedInAt;
    }

    public int getCarrierId() {
        return 0;
    }

    public String getDisplayName() {
        return "HMS Test User";
    }

    public String getEmail() {
        return OPEN_ID + "@test.example";
    }

    /** -1: not given. */
    public int getGender() {
        return -1;
    }

    public Uri getAvatarUri() {
        return Uri.EMPTY;
    }
}
