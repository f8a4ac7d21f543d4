package com.branelin.sdk.base;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * Runs onLoop on the main thread at once when the loop starts and then every intervalSeconds,
 * until stopLoop. Starting a running loop does nothing. The work in onLoop is expected to be
 * asynchronous (a task or a network call).
 */
abstract class TaskLooper {
    private final long intervalMillis;
    private boolean looping;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            synchronized (TaskLooper.this) {
                if (!looping) {
                    return;
                }
            }
            onLoop();
            synchronized (TaskLooper.this) {
                if (looping) {
                    ThreadUtil.runOnMainThread(this, intervalMillis);
                }
            }
        }
    };

    TaskLooper(int intervalSeconds) {
        this.intervalMillis = intervalSeconds * 1000L;
    }

    public synchronized void startLoop() {
        if (looping) {
            return;
        }
        looping = true;
        ThreadUtil.runOnMainThread(loop, 0);
    }

    public synchronized void stopLoop() {
        looping = false;
        ThreadUtil.removeCallbackOnMain(loop);
    }

    /**
     * One round of the loop, on the main thread.
     */
    protected abstract void onLoop();
}
