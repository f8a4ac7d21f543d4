package com.valderia.core.utils.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread handler plus a cached background pool. The pool grows as needed, so a task that
 * waits for another background task cannot block it.
 */
public class ThreadUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Cancels a runnable posted with {@link #runOnMainThread(Runnable, long)} that has not run yet.
     */
    public static void removeCallbackOnMain(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Runs background on the pool and, when it has returned, then: on the main thread if
     * thenOnMainThread, otherwise right after it on the same pool thread.
     */
    public static void runInBackground(final Runnable background, final Runnable then, final boolean thenOnMainThread) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                background.run();
                if (thenOnMainThread) {
                    MAIN_HANDLER.post(then);
                } else {
                    then.run();
                }
            }
        });
    }
}
