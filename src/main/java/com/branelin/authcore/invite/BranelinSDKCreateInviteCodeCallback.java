/*
 * Receives the result of creating an invite code: a string on success, an SDK error on failure.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKCreateInviteCodeCallback extends IPublic {
    void onSuccess(String result);

    void onFail(BranelinSDKError error);
}
