// Stand-in for Twitter Kit: the SDK's logger; the stand-in logs nothing.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
