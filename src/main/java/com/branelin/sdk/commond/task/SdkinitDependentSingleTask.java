package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

/**
 * The SingleTask twin of SdkinitDependentTask: the work starts once SDK init (CmdSdkinit) has
 * succeeded, and its result goes through SdkinitFinishListener to onSdkinitFinish or
 * onSdkinitError, on the main thread.
 */
abstract public class SdkinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    /**
     * 不要重写这个方法.改用onSdkinitFinish
     */
    @Override
    final protected void onStart(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper) {
        BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(info.getContext(), null),
                new SdkinitFinishListener(this, info, callbackHelper));
    }

    /**
     * sdkinit 错误回调. Returning true claims the init error; false makes the helper fail with
     * 10022 "SdkinitError".
     */
    abstract protected boolean onSdkinitError(StartInfo info, BranelinSDKError branelinSDKError);

    /**
     * Subclasses do their work here instead of in onStart, which is final.
     */
    abstract protected void onSdkinitFinish(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper);
}
