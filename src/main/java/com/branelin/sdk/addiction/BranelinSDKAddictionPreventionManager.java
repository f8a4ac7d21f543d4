package com.branelin.sdk.addiction;

import android.os.Handler;
import android.os.Looper;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdHeartBeat;

/**
 * The older anti-addiction timer: while it is open, every minute of play is reported to the
 * addiction host with CmdHeartBeat, which answers the account's total online time.
 * BranelinSDKRealNameManager's prevention replaces it; clearing the login closes both.
 */
@Deprecated
public class BranelinSDKAddictionPreventionManager implements IPublic {

    private static final long INTERVAL_SECONDS = 60;

    private static BranelinSDKAddictionPreventionManager manager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open;
    private long totalOnlineTime;

    private final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            new CmdHeartBeat().postOnlineTime(INTERVAL_SECONDS, new CmdHeartBeat.CmdHeartBeatListener() {
                @Override
                public void onSuccess(long totalonlineTime) {
                    totalOnlineTime = totalonlineTime;
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    LogUtil.e("AddictionPrevention heartBeat failed:" + error);
                }
            });
            handler.postDelayed(this, INTERVAL_SECONDS * 1000);
        }
    };

    private BranelinSDKAddictionPreventionManager() {
    }

    public static synchronized BranelinSDKAddictionPreventionManager getInstance() {
        if (manager == null) {
            manager = new BranelinSDKAddictionPreventionManager();
        }
        return manager;
    }

    /**
     * Starts reporting; the first minute is reported one minute from now. A second call while
     * open does nothing.
     */
    public synchronized void openPrevention() {
        if (open) {
            return;
        }
        open = true;
        handler.postDelayed(heartBeat, INTERVAL_SECONDS * 1000);
    }

    public synchronized void closePrevention() {
        open = false;
        handler.removeCallbacks(heartBeat);
    }

    /**
     * The account's total online time ("total_time") as of the last answer, 0 before the first.
     */
    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }
}
