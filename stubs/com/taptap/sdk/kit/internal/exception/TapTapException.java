// Stand-in for TapTap SDK: the SDK's error type.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
}
