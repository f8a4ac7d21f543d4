/*
 * Facebook login; only the base request's fields, no data of its own.
 */
package com.branelin.authcore.info;

public class LoginWithFacebookRequest extends BranelinSDKLoginRequest {
}
