/*
 * Google Play Games login; carries just the base request's fields.
 */
package com.branelin.authcore.info;

public class LoginWithGooglePlayGameRequest extends BranelinSDKLoginRequest {
}
