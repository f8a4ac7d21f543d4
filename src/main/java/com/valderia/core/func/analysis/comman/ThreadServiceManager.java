/*
 * Moves analytics Intents off the caller's thread onto one HandlerThread named analyzeThread.
 * processAnalyzeIntent restarts that thread if needed and posts the Intent together with the
 * application context. The handler passes each message to AnalyzeManager.processServiceIntent.
 * onValidateThread lets AnalyzeManager check by thread name whether it is already on that thread.
 * The thread and handler are static and shared by the single instance.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 用于将事件的处理转到worker线程里面
 */
public class ThreadServiceManager {
    private static final String THREAD_NAME = "analyzeThread";
    /**
     * Static, and replaced together with handler whenever the thread is missing or no longer
     * alive.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;
    private ThreadServiceManager() {
        ensureHandlerThread();
    }

    static class Instance {
        static ThreadServiceManager instance = new ThreadServiceManager();
    }

    public static ThreadServiceManager getInstance() {
        return Instance.instance;
    }

    public static boolean onValidateThread(){
        // Matches on a substring of the thread name, so any thread whose name contains
        // analyzeThread passes.
        if (Thread.currentThread().getName().contains(THREAD_NAME)){
            return true;
        }else {
            return false;
        }
    }
    private void ensureHandlerThread() {
        // The check is repeated inside the class lock so two callers cannot start two threads;
        // handler is then reassigned to the new thread's looper.
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (ThreadServiceManager.class) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread(THREAD_NAME);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Every message posted in this class carries an
                            // AnalyzeThreadIntentObj, so the cast holds; the message code is not
                            // checked.
                            AnalyzeThreadIntentObj analyzeThreadIntentObj =
                                    (AnalyzeThreadIntentObj) msg.obj;
                            AnalyzeManager.getInstance().processServiceIntent(analyzeThreadIntentObj.getIntent()
                                    , analyzeThreadIntentObj.getContext());
                        }
                    };
                }
            }
        }
    }

    public void processAnalyzeIntent(Intent intent, Context context) {
        ensureHandlerThread();
        // Errors while reading the event are printed and ignored; a null intent also fails here
        // and is then not posted.
        try {
            Event event = intent
                    .getParcelableExtra(AnalyzeManager.KEY_EVENT);

            //事件是否被check
            boolean isOnCheck = intent.getBooleanExtra(
                    AnalyzeManager.KEY_ONCHECK, false);
            if (event != null && isOnCheck) {
                event.setOnCheck(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null && context != null) {
            // The application context is stored instead of the caller's, so a queued message does
            // not keep an Activity passed in.
            handler.sendMessage(handler.obtainMessage(101, new AnalyzeThreadIntentObj(intent, context.getApplicationContext())));
        }
    }

    /**
     * Pairs an Intent with its context so both travel in one Message.obj.
     */
    static class AnalyzeThreadIntentObj {
        public AnalyzeThreadIntentObj(Intent intent, Context context) {
            this.intent = intent;
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Intent getIntent() {
            return intent;
        }

        Intent intent;
        Context context;
    }
}
