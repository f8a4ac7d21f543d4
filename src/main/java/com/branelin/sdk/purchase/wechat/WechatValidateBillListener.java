/*
 * Callback with two outcomes: onSuccess without data, or onFailed carrying a BranelinSDKError.
 */
package com.branelin.sdk.purchase.wechat;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface WechatValidateBillListener extends IPublic {
    void onSuccess();

    void onFailed(BranelinSDKError error);
}
