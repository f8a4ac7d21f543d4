/*
 * Turns activity pause and resume calls into app end and start events, and treats a pause as
 * leaving the app only if no resume comes within 600 ms. onPause schedules a delayed end task on
 * the main thread. onResume cancels that task and fires start only after a long enough gap. The
 * default callback logs analytics events and stops or restarts the shared heartbeat.
 */
package com.valderia.core.func.analysis.lifecycle;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

public class AppLifeHelper {

    AppLifeCallBack callBack;

    //app暂停到恢复的时间间隔阈值
    private final int backgroundThresholdMillis = 600;

    private Runnable pendingEndTask = null;
    private long pauseTimeMillis = 0;

    public AppLifeHelper() {
        callBack = new AppLifeCallBack() {
            @Override
            public void onAppEnd() {
                LogUtil.d(JMData.TAG, "onAppEnd");
                JMData.onEvent("game_end", null);
                HeartbeatHandler.getInstance().onStopHeartBeat();

            }

            @Override
            public void onAppStart() {
                LogUtil.d(JMData.TAG, "onAppStart");
                JMData.onEvent("game_start", null);
                HeartbeatHandler.getInstance().onReStartHeartBeat();
            }
        };
    }

    public void onPause() {
        pauseTimeMillis = System.currentTimeMillis();
        pendingEndTask = new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onAppEnd();
                }
            }
        };
        ThreadUtil.runOnMainThread(pendingEndTask, (long) (backgroundThresholdMillis));
    }

    public void onResume() {
        if (pendingEndTask != null) {
            ThreadUtil.removeCallbackOnMain(pendingEndTask);
        }
        // A resume within 600 ms means the end task never ran, so no start is sent. The first
        // resume sees pauseTimeMillis as 0, so its gap exceeds the threshold and start fires.
        if (System.currentTimeMillis() - pauseTimeMillis < backgroundThresholdMillis) {
            return;
        }
        if (callBack != null) {
            callBack.onAppStart();
        }
    }

    /**
     * 设置回调
     */
    public void setAppLifeCallBack(AppLifeCallBack callBack) {
        this.callBack = callBack;
    }

    interface AppLifeCallBack {

        void onAppEnd();

        void onAppStart();
    }
}
