package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * A task whose work starts once SDK init (CmdSdkinit) has succeeded. CmdSdkinit finishes at once
 * when init has already succeeded, and otherwise runs (or waits for the running) init. Its result
 * goes through SdkinitDependentTask$1 to onSdkinitFinish or onSdkinitError, on the main thread.
 * <p>
 * This class must not contain an anonymous class: javac would name it SdkinitDependentTask$1,
 * which is the name of the existing listener class.
 */
abstract public class SdkinitDependentTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {

    /**
     * 不要重写这个方法.改用onSdkinitFinish
     */
    @Override
    final protected void onStart(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper) {
        BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(info.getContext(), null),
                new SdkinitDependentTask$1(this, info, callbackHelper));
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
