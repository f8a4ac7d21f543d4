/*
 * Links the end of SDK initialisation to a task that depends on it. onFinish starts work on a
 * background thread, which then asks ThreadUtil to run the decision on the main thread. On an init
 * error the task's onSdkinitError decides whether it handled it, and a false return sends client
 * error 10022 to the helper. On success onSdkinitFinish receives the stored start info and helper.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

//SDK初始化完成监听
class SdkinitFinishListener implements BaseTask.FinishListner<SdkinitFinishMessage> {

    /**
     * Raw types: the helper, info and task are stored untyped and passed back to the task
     * unchanged.
     */
    final BaseTask.CallbackHelper helper;
    final BaseTaskStartInfo info;
    final SdkinitDependentSingleTask task;

    SdkinitFinishListener(SdkinitDependentSingleTask task, BaseTaskStartInfo info, BaseTask.CallbackHelper helper) {
        this.task = task;
        this.info = info;
        this.helper = helper;
    }

    @Override
    public void onFinish(final TaskResult<SdkinitFinishMessage> result) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isError()) {
                            // A true return means the task dealt with the error itself, so no
                            // 10022 is sent.
                            if (!task.onSdkinitError(info, result.getErrorResult())) {
                                LogUtil.e("SdkinitDependentSingleTask 10022");
                                helper.onError(BranelinSDKError.newBuilder(10022)
                                        .setClientMessage("SdkinitError")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build()
                                );
                            }
                        } else {
                            task.onSdkinitFinish(info, helper);
                        }
                    }
                });
            }
        });
    }
}
