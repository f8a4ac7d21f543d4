// Stand-in for Huawei HMS Account Kit: sign-in parameters; the stand-in grants every scope, so they change nothing.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    AccountAuthParams() {
    }
}
