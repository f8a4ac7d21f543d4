/*
 * Finish listener that captures the owning task, its start info and its callback helper. onFinish
 * hands the result to a background thread, which then posts to the main thread. The task's sdkinit
 * callbacks therefore always run on the main thread, using these three fields.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

class SdkinitDependentTask$1 implements BaseTask.FinishListner<SdkinitFinishMessage> {

    SdkinitDependentTask$1(
        final SdkinitDependentTask owner,
        final BaseTaskStartInfo baseTaskStartInfo,
        final BaseTask.CallbackHelper callbackHelper
    ) {
        super();
        task = owner;
        info = baseTaskStartInfo;
        helper = callbackHelper;
    }


    public void onFinish(TaskResult<SdkinitFinishMessage> taskResult) {
        // The listener does not assume which thread delivered the result; the two hops end on the
        // main thread in either case.
        ThreadUtil.runInBackground(new SdkinitDependentTask$1$1(this, taskResult));
    }


    final BaseTaskStartInfo info;

    final BaseTask.CallbackHelper helper;

    final SdkinitDependentTask task;
}
