/*
 * WeChat login; only the base request's fields, nothing of its own.
 */
package com.branelin.authcore.info;

public class LoginWithWeChatRequest extends BranelinSDKLoginRequest {
}
