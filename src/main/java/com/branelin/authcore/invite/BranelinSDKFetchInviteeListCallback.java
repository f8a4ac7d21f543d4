/*
 * Receives the invitees as a list of strings, or a BranelinSDKError when the fetch fails.
 */
package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.List;

public interface BranelinSDKFetchInviteeListCallback extends IPublic {
    void onSuccess(List<String> invitees);

    void onFail(BranelinSDKError error);
}
