/*
 * Callback that gets the paid-amount info on success, or a BranelinSDKError on failure.
 */
package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKFetchPaidAmountCallback extends IPublic {
    void onSuccess(BranelinSDKRealnamePaidAmountInfo info);

    void onFail(BranelinSDKError error);
}
