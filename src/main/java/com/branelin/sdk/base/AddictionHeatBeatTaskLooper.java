package com.branelin.sdk.base;

import android.os.SystemClock;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

/**
 * The anti-addiction heartbeat: every interval it reports the whole seconds played since the
 * loop started or since the time last accepted by the server, and keeps the server's answer. A
 * failed report keeps its seconds for the next round.
 */
public class AddictionHeatBeatTaskLooper extends TaskLooper {

    /** elapsedRealtime up to which played time has been accepted; 0 while stopped. */
    private long countedUntil;
    /** Counts the starts, so that an answer to a stopped loop changes nothing. */
    private int run;
    private volatile BranelinSDKRealnameHeartBeat heartBeatInfo;

    public AddictionHeatBeatTaskLooper(int intervalSeconds) {
        super(intervalSeconds);
    }

    @Override
    public synchronized void startLoop() {
        if (countedUntil == 0) {
            countedUntil = SystemClock.elapsedRealtime();
            run++;
        }
        super.startLoop();
    }

    /**
     * A stopped loop counts no time.
     */
    @Override
    public synchronized void stopLoop() {
        super.stopLoop();
        countedUntil = 0;
    }

    @Override
    protected void onLoop() {
        final long accumulate;
        final int sentRun;
        synchronized (this) {
            accumulate = (SystemClock.elapsedRealtime() - countedUntil) / 1000;
            sentRun = run;
        }
        new CmdAddictionHeartBeat().postOnlineTime(accumulate, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat info) {
                synchronized (AddictionHeatBeatTaskLooper.this) {
                    if (sentRun == run && countedUntil != 0) {
                        countedUntil += accumulate * 1000;
                    }
                }
                heartBeatInfo = info;
            }

            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.e("AddictionHeatBeatTaskLooper: " + error);
            }
        });
    }

    /**
     * The online time (seconds) the server has counted for this account, from its last answer; 0
     * before the first.
     */
    public long getTotalTime() {
        BranelinSDKRealnameHeartBeat info = heartBeatInfo;
        return info == null ? 0 : info.getTotalTime();
    }

    /**
     * The server's last heartbeat answer; null before the first.
     */
    public BranelinSDKRealnameHeartBeat getHeartBeatInfo() {
        return heartBeatInfo;
    }
}
