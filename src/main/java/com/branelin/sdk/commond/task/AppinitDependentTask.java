package com.branelin.sdk.commond.task;

import android.os.SystemClock;

import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * The BaseTask twin of AppinitDependentSingleTask: the work starts once app init has finished.
 */
abstract public class AppinitDependentTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {

    /**
     * 不要重写这个方法.改用onAppinitFinish
     */
    @Override
    final protected void onStart(final StartInfo info, final BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper) {
        // Same as AppinitDependentSingleTask: poll every 10 ms in the background until app init
        // has finished, then call onAppinitFinish; at once when it already has.
        if (!CmdAppinit.isHadInit()) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    while (!CmdAppinit.isHadInit()) {
                        SystemClock.sleep(10);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onAppinitFinish(info, callbackHelper);
                }
            }, true);
        } else {
            onAppinitFinish(info, callbackHelper);
        }
    }

    /**
     * appinit 错误回调.
     */
    abstract protected boolean onAppinitError(StartInfo info, BranelinSDKError branelinSDKError);

    /**
     * Subclasses do their work here instead of in onStart, which is final.
     */
    abstract protected void onAppinitFinish(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper);
}
