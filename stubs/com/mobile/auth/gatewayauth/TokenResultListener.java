// Stand-in for Aliyun number auth: receives the JSON results (TokenRet) of the auth steps.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
