// Stand-in for Huawei HMS Account Kit: builds sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParamsHelper setEmail() {
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParamsHelper setCarrierId() {
        return this;
    }

    /**
     * Ignores every setter; HMS builds params from them.
     */
    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
