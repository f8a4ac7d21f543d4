/*
 * Carries the sdkinit TaskResult from the finish listener. When it runs on a background thread, it
 * only posts the nested runnable to the main thread, and that runnable reads result and the
 * listener's fields through this object.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.task.TaskResult;

class SdkinitDependentTask$1$1 implements Runnable {

    SdkinitDependentTask$1$1(
        final SdkinitDependentTask$1 parent,
        final TaskResult<SdkinitFinishMessage> taskResult
    ) {
        super();
        outer = parent;
        result = taskResult;
    }


    public void run() {
        ThreadUtil.runOnMainThread(new SdkinitDependentTask$1$1$1(this));
    }


    final SdkinitDependentTask$1 outer;
    final TaskResult<SdkinitFinishMessage> result;
}
