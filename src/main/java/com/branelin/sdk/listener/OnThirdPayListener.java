package com.branelin.sdk.listener;

import com.valderia.core.config.info.BranelinCoreError;

/**
 * Outcome of a payment made through a channel SDK (QooApp).
 */
public interface OnThirdPayListener {
    void onPaySuccess(String result);

    void onPayFailed(BranelinCoreError error);

    void onCancel();
}
