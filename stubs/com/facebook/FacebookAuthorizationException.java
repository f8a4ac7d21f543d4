// Stand-in for Facebook SDK: the login authorization error.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
}
