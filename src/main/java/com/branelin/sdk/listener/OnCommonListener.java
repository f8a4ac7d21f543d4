package com.branelin.sdk.listener;

import com.valderia.core.config.info.BranelinCoreError;

/**
 * Outcome of a call into a channel SDK or a server query: a result string (often JSON) or an
 * error.
 */
public interface OnCommonListener {
    void onSuccess(String result);

    void onFailed(BranelinCoreError error);
}
