/*
 * Creates one JPRechargeLimitRule on the first call, caches it, and returns that shared
 * IRechargeLimitRule on every later call.
 */
package com.branelin.sdk.purchase.func;

public class RechargeLimitManager {
    private static IRechargeLimitRule rechargeLimitRule;

    public static IRechargeLimitRule getJPRechargeLimitRule() {
        if (rechargeLimitRule == null) {
            rechargeLimitRule = new JPRechargeLimitRule();
        }
        return rechargeLimitRule;
    }
}
