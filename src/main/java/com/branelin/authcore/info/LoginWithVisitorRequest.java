/*
 * Visitor login; adds no fields to the base login request.
 */
package com.branelin.authcore.info;

public class LoginWithVisitorRequest extends BranelinSDKLoginRequest {
}
