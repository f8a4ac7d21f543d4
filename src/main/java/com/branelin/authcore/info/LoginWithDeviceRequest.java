/*
 * Device login; adds nothing to the base request's flags and codes.
 */
package com.branelin.authcore.info;

public class LoginWithDeviceRequest extends BranelinSDKLoginRequest {
}
