/*
 * Handles a finished sdkinit result on the main thread. An error result goes first to the owning
 * task's onSdkinitError. If that returns false, a 10022 SDKClient error is reported through the
 * callback helper. A success result calls onSdkinitFinish with the captured start info and helper.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;

class SdkinitDependentTask$1$1$1 implements Runnable {

    SdkinitDependentTask$1$1$1(
        final SdkinitDependentTask$1$1 parent
    ) {
        super();
        outer = parent;
    }


    public void run() {
        if (outer.result.isError()) {
            // A true return means the task has handled the error itself, so no generic error is
            // sent.
            if (!outer.outer.task.onSdkinitError(outer.outer.info, outer.result.getErrorResult())) {
                LogUtil.e("SdkinitDependentTask 10022");
                outer.outer.helper.onError(
                    BranelinSDKError.newBuilder(10022).setClientMessage("SdkinitError")
                        .setErrorDomain("SDKErrorDomainSDKClient").build()
                );
            }
        } else {
            outer.outer.task.onSdkinitFinish(outer.outer.info, outer.outer.helper);
        }
    }


    final SdkinitDependentTask$1$1 outer;
}
