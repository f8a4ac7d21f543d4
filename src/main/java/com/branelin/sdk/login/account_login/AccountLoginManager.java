/*
 * Eager singleton that holds the credentials set by init and hands them back as an
 * AccountLoginAccount without any network step. Call init before login or silentLogin, or the
 * account is built from null fields and false flags.
 */
package com.branelin.sdk.login.account_login;

import android.app.Activity;

import com.branelin.sdk.login.BaseAdditionLoginManager;

public class AccountLoginManager extends BaseAdditionLoginManager<AccountLoginAccount> {
    private static AccountLoginManager instance = new AccountLoginManager();

    private String accountId;
    private String password;
    private String email;
    private boolean register;
    private boolean useLoginName;

    public static AccountLoginManager getInstance() {
        return instance;
    }

    /**
     * Overwrites all five fields on the shared instance. An account built earlier keeps the values
     * it was given, because its constructor assigned them to its own fields.
     */
    public static void init(String accountId, String password, String email, boolean register, boolean useLoginName) {
        instance.accountId = accountId;
        instance.password = password;
        instance.email = email;
        instance.register = register;
        instance.useLoginName = useLoginName;
    }

    private AccountLoginManager() {
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<AccountLoginAccount> listener) {
        if (listener != null) {
            listener.onSucceed(new AccountLoginAccount(accountId, password, email, register, useLoginName));
        }
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<AccountLoginAccount> listener) {
        if (listener != null) {
            listener.onSucceed(new AccountLoginAccount(accountId, password, email, register, useLoginName));
        }
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
