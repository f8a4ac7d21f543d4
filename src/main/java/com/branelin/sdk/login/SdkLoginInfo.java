package com.branelin.sdk.login;

import org.json.JSONObject;

/**
 * What the SDK server needs to sign in with a credential: the account's type and id, and the
 * auth method with its parameters.
 */
public interface SdkLoginInfo {
    String getAccountId();

    BaseAdditionAccount.AccountType getAccountType();

    String getAuthorizeType();

    JSONObject getLoginParams();
}
