/*
 * OPPO login; nothing beyond the base request's create, code and verify fields.
 */
package com.branelin.authcore.info;

public class LoginWithOppoNetRequest extends BranelinSDKLoginRequest {
}
