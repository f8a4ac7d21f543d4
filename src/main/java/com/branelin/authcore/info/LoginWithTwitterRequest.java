/*
 * Twitter login; carries no data beyond the base login request.
 */
package com.branelin.authcore.info;

public class LoginWithTwitterRequest extends BranelinSDKLoginRequest {
}
