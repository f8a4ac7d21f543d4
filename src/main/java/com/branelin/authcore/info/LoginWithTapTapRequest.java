/*
 * TapTap login; only the fields of the base login request.
 */
package com.branelin.authcore.info;

public class LoginWithTapTapRequest extends BranelinSDKLoginRequest {
}
