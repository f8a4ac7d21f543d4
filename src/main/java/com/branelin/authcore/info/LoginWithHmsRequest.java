/*
 * HMS login; it adds no fields to the base login request.
 */
package com.branelin.authcore.info;

public class LoginWithHmsRequest extends BranelinSDKLoginRequest {
}
