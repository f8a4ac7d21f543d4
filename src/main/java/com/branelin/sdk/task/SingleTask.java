/*
 * Lets at most one task per tag run at a time, where the tag defaults to the task's class. A start
 * while its tag is busy is queued. When the running task finishes, its wrapped listener frees the
 * tag and posts a message to a shared background handler thread. That thread takes the oldest
 * queued call for the tag and runs it as a fresh instance through BaseTask.runTask. A queued call
 * with a positive wait time fails with a timeout error if it is still queued when the wait ends.
 * runningTags also serves as the lock for all shared static state.
 */
package com.branelin.sdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branelin.core.info.BranelinSDKError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class SingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {
    /**
     * Tags of tasks now running; also the monitor guarding waitingCalls and the handler's
     * creation.
     */
    static List<Class<? extends SingleTask>> runningTags = new ArrayList<>();
    /**
     * FIFO of deferred calls for all tags.
     */
    static LinkedList<SingleCallInfo> waitingCalls = new LinkedList<>();
    static Handler handler = null;
    static HandlerThread handlerThread = null;
    /**
     * Per instance; zero or less means a queued call waits with no timeout.
     */
    long waitTime = 0;
    /**
     * Checked again under the lock so only one handler thread is created, and a new one replaces a
     * thread that has died.
     */
    private static void scheduleNext(Class<? extends SingleTask> tag) {
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (runningTags) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("SingleTaskThread");
                    handlerThread.start();

                    handler = new Handler(handlerThread.getLooper()) {
                        @Override public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // Message 0 means a tag was freed; msg.obj is that tag, matched by
                            // identity.
                            if (msg.what == 0) {
                                SingleCallInfo sc = null;
                                synchronized (runningTags) {
                                    // Scanning from the head picks the earliest queued call for
                                    // the tag, keeping per-tag order FIFO.
                                    for (SingleCallInfo si: waitingCalls) {
                                        // A call whose tag is taken again stays queued for the
                                        // next finish, so its own timeout still finds it.
                                        if (si.getClazzSingleTaskTag() == msg.obj && !runningTags.contains(si.getClazzSingleTaskTag())) {
                                            sc = si;
                                            break;
                                        }
                                    }

                                    if (sc != null) {
                                        waitingCalls.remove(sc);
                                    }
                                }

                                // The new instance goes through start again, so it takes the tag;
                                // it has waitTime 0, so if it has to queue again it gets no
                                // timeout.
                                if (sc != null) {
                                    BaseTask.runTask(sc.getTargetClazzSingleTask(), sc.getStartInfo(), sc.getFinishListner());
                                }
                            }
                        }
                    };
                }
            }
        }

        // A null tag only makes sure the thread exists.
        if (tag != null) {
            Message msg = handler.obtainMessage(0, tag);
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as BaseTask.runTask, except that the wait time is set before start; reflection failures
     * are only printed.
     */
    public static <
            StartInfo extends BaseTaskStartInfo,
            FinishMessage,
            Task extends SingleTask<StartInfo, FinishMessage>>
    void runTask(Class<Task> taskClass, StartInfo BaseTaskStartInfo, long waitTime, final FinishListner<FinishMessage> listner) {
        Task task = null;
        try {
            task = taskClass.newInstance();
            task.setWaitTime(waitTime).start(BaseTaskStartInfo, listner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the caller's listener: it frees the tag and schedules the next queued call before
     * delegating, so the delegate may start the same tag again at once.
     */
    static class SingleFinishListner implements FinishListner {
        Class<? extends SingleTask> tag;
        FinishListner delegate;

        @Override
        public void onFinish(TaskResult result) {
            synchronized (runningTags) {
                // A tag is added only when it is absent, so removing one occurrence frees it
                // fully.
                runningTags.remove(tag);
            }
            scheduleNext(tag);

            if (delegate != null) {
                delegate.onFinish(result);
            }
        }

        public SingleFinishListner(Class<? extends SingleTask> tag, FinishListner delegate) {
            this.delegate = delegate;
            this.tag = tag;
        }
    }

    /**
     * Snapshot of a deferred start: the tag to wait on, the concrete class to create later, its
     * start info and the caller's own listener.
     */
    private static class SingleCallInfo {
        Class<? extends SingleTask> clazzSingleTaskTag;
        Class<? extends SingleTask> targetClazzSingleTask;
        BaseTaskStartInfo startInfo;
        FinishListner finishListner;

        public SingleCallInfo(Class<? extends SingleTask> tag, Class<? extends SingleTask> taskClazz, BaseTaskStartInfo startInfo, FinishListner finishListner) {
            this.clazzSingleTaskTag = tag;
            this.targetClazzSingleTask = taskClazz;
            this.startInfo = startInfo;
            this.finishListner = finishListner;
        }

        public Class<? extends SingleTask> getClazzSingleTaskTag() {
            return clazzSingleTaskTag;
        }

        public FinishListner getFinishListner() {
            return finishListner;
        }

        public BaseTaskStartInfo getStartInfo() {
            return startInfo;
        }

        public Class<? extends SingleTask> getTargetClazzSingleTask() {
            return targetClazzSingleTask;
        }
    }

    /**
     *
     * @return 任务标签
     */
    protected Class<? extends SingleTask> getSingleTag() {
        // Subclasses may return a shared class so that different tasks exclude each other; the
        // concrete class is recorded separately so the right one is created later.
        return this.getClass();
    }

    /**
     * Returns this for chaining and has to be called before start to take effect.
     */
    protected SingleTask setWaitTime(long waitTime) {
        this.waitTime = waitTime;

        return this;
    }

    @Override
    public void start(final StartInfo BaseTaskStartInfo, final FinishListner finishListner) {
        SingleCallInfo pending = null;

        SingleFinishListner singleFinishListner = null;

        // Checking and claiming the tag under one lock stops two concurrent starts from both
        // running.
        synchronized (runningTags) {
            if (runningTags.contains(getSingleTag())) {
                // This instance itself is dropped; a fresh instance of this.getClass() runs once
                // the tag is freed.
                pending = new SingleCallInfo(getSingleTag(), this.getClass(), BaseTaskStartInfo, finishListner);
                waitingCalls.add(pending);
            } else {
                singleFinishListner = new SingleFinishListner(getSingleTag(), finishListner);
                runningTags.add(getSingleTag());
            }
        }

        if (singleFinishListner !=null) {
            // Started outside the lock, with the wrapped listener so that finishing frees the tag.
            super.start(BaseTaskStartInfo, singleFinishListner);
        } else if (pending != null) {
            // Example: waitTime 5000 while the running task takes 8000 ms; at 5000 ms this call
            // gets the timeout error, and at 8000 ms the finish finds nothing queued for the tag.
            if (waitTime > 0) {
                final SingleCallInfo finalPending = pending;
                new Thread(new Runnable() {
                    @Override public void run() {
                        try {
                            Thread.sleep(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        SingleCallInfo sci = null;
                        synchronized (runningTags) {
                            for (SingleCallInfo si : waitingCalls) {
                                // Matched by identity; if the call was already dequeued and run,
                                // the timer does nothing.
                                if (si == finalPending) {
                                    sci = finalPending;
                                    break;
                                }
                            }

                            if (sci != null) waitingCalls.remove(sci);
                        }

                        if (sci != null) {
                            // The error goes straight to the caller's original listener on the
                            // main thread; tag state is untouched because this call never held the
                            // tag.
                            new CallbackHelper(sci.getFinishListner()).onError(
                                    BranelinSDKError.newBuilder(3)
                                            .setClientMessage("SingleTaskTimeOut")
                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                            .build());
                        }
                    }
                }).start();
            }
        }
    }

}
