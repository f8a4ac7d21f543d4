package com.branelin.authcore.info;

/**
 * Customer-service login request. BranelinSDKLoginManager does not read it: that login always
 * creates the account.
 */
public class LoginWithCustomSVC extends BranelinSDKLoginRequest {
}
