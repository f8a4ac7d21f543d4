/*
 * Callback that gets one anti-addiction heartbeat answer on success, or a BranelinSDKError on
 * failure.
 */
package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKRealNameHeartBeatCallback extends IPublic {
    void onSuccess(BranelinSDKRealnameHeartBeat heartBeat);

    void onFail(BranelinSDKError error);
}
