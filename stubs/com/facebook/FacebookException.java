// Stand-in for Facebook SDK: the SDK's error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
