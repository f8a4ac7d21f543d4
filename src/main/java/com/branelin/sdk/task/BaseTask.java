/*
 * Framework for one-shot asynchronous tasks. runTask builds a task by reflection through its
 * no-argument constructor. start logs a start event the first time each task name runs after app
 * init, then calls onStart on the main thread with a CallbackHelper. Subclasses report through
 * that helper, which wraps the outcome in a TaskResult and delivers it to the listener on the main
 * thread at most once.
 */
package com.branelin.sdk.task;

import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.SubSDKConfigManager;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * @param <StartInfo> 一次任务开始提供的信息
 * @param <FinishMessage> 任务结束成功所获得的信息
 */
public abstract class BaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> {
    public interface FinishListner<FinishMessage> {
        void onFinish(TaskResult<FinishMessage> result);
    }

    public abstract String getTaskName();
    protected abstract void onStart(StartInfo BaseTaskStartInfo, CallbackHelper callback);

    /**
     * Shared by all tasks in the process, and names are never removed, so each task name logs its
     * start event only once.
     */
    private static final CopyOnWriteArrayList<String> startedTaskNames = new CopyOnWriteArrayList<String>();

    public class CallbackHelper{
        /**
         * Cleared after the first delivery, which is what makes later onFinish or onError calls
         * no-ops.
         */
        FinishListner<FinishMessage> listener;
        public void onFinish(final FinishMessage result){
            deliver(new TaskResult<FinishMessage>(result));
        }

        public void onError(final BranelinSDKError branelinSDKError) {
            deliver(new TaskResult<FinishMessage>(branelinSDKError));
        }

        public void onError(BranelinCoreError coreError) {
            deliver(new TaskResult<FinishMessage>(coreError));
        }

        /**
         * Each report posts its own runnable; the first one to run delivers and nulls the
         * listener, and later ones find null. All of this runs on the main thread, so the check
         * and the reset cannot interleave.
         */
        private void deliver(final TaskResult<FinishMessage> result){
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //仅主线程回调一次
                    if(listener != null) {
                        listener.onFinish(result);
                    }
                    listener = null;
                }
            });
        }

        public CallbackHelper(FinishListner<FinishMessage> listner) {
            this.listener = listner;
        }
    }

    /**
     * Requires an accessible no-argument constructor; reflection failures are only printed, so the
     * listener is never called in that case.
     */
    public static <StartInfo extends BaseTaskStartInfo, FinishMessage, Task extends BaseTask<StartInfo, FinishMessage>>
        void runTask(Class<Task> taskClass, StartInfo BaseTaskStartInfo, final FinishListner<FinishMessage> listner) {
        Task task = null;
        try {
            task = taskClass.newInstance();
            task.start(BaseTaskStartInfo, listner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void start(final StartInfo BaseTaskStartInfo, final FinishListner finishListner) {
        // Before app init the name is not recorded, so the first start after init still logs its
        // event.
        if (getTaskName() != null && CmdAppinit.isHadInit()) {
            // A task may start without a context (the invite and real-name managers do); the log
            // then reads the config and device info through the application context.
            final Context logContext = BaseTaskStartInfo.getContext() != null
                    ? BaseTaskStartInfo.getContext() : ApplicationContextHolder.get();
            // addIfAbsent is atomic, so concurrent starts of the same name log only once.
            if (startedTaskNames.addIfAbsent(getTaskName())) {

                LogUtil.d("BaseTask start");

                BranelinSDKEvents.logSDKInfo("SDK_taskStart", new HashMap() {
                    {
                        put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(logContext));
                        put("repackage_task_id", SubSDKConfigManager.getInstance().getStringConfig("repackage_task_id", logContext));
                        put("taskName", BaseTask.this.getTaskName());
                        put("device_info", DeviceConfigManager.getInstance(). getCommonDeviceInfoParamJson(logContext));
                    }
                }, new BranelinSDKModuleInfo("sdk", "task"));
            }
        }

        // onStart runs whether or not the start event was logged.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onStart(BaseTaskStartInfo, new CallbackHelper(finishListner));
            }
        });
    }
}
