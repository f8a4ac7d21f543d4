/*
 * Base for single tasks whose work must wait until app init has completed. onStart is final and
 * checks CmdAppinit.isHadInit. If init is done, it calls onAppinitFinish at once; if init is still
 * pending, it polls on a background thread and then calls onAppinitFinish. Subclasses therefore
 * put their work in onAppinitFinish.
 */
package com.branelin.sdk.commond.task;

import android.os.SystemClock;

import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

abstract public class AppinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    /**
     * 不要重写这个方法.改用onAppinitFinish
     */
    @Override
    final protected void onStart(final StartInfo info, final BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper) {
        if(!CmdAppinit.isHadInit()){
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Sleeps 10 ms between checks; the loop has no other exit, so onAppinitFinish
                    // follows only after init reports done.
                    while (!CmdAppinit.isHadInit()){
                        SystemClock.sleep(10);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onAppinitFinish(info,callbackHelper);
                }
            },true);
        }else{
            onAppinitFinish(info,callbackHelper);
        }
    }

    /**
     * appinit 错误回调.
     */
    abstract protected boolean onAppinitError(StartInfo info,BranelinSDKError branelinSDKError);
    abstract protected void onAppinitFinish(StartInfo info,BaseTask<StartInfo, FinishMessage>.CallbackHelper callbackHelper);
}
