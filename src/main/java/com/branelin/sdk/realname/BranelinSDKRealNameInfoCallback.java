/*
 * Callback that gets the real-name state on success, or a BranelinSDKError on failure.
 */
package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKRealNameInfoCallback extends IPublic {
    void onSuccess(BranelinSDKRealNameInfo info);

    void onFail(BranelinSDKError error);
}
