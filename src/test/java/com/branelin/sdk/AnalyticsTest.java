package com.branelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.core.BranelinSDKCore;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.func.analysis.JMData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The session and online time the game's lifecycle calls drive, and the daily online limits (VN). */
public class AnalyticsTest extends FeatureTest {

    /** The player leaves the game for a while and comes back. */
    private void awayAndBack() throws InterruptedException {
        BranelinSDKCore.getInstance().onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(650); // longer than a quick switch (600 ms), which counts as no pause
        BranelinSDKCore.getInstance().onResume(activity);
    }

    @Test
    public void lifecycleCallsEndAndStartTheSessionAndTheHeartbeatCountsOnlineTime() throws Exception {
        long before = JMData.getOnlineTime();
        awayAndBack();
        awaitEvent("game_end");
        awaitEvent("game_start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Number duration = (Number) awaitEvent("online_time").get("duration");
        assertTrue(duration + " s", duration.longValue() > 0);
        assertTrue(JMData.getOnlineTime() > before);
    }

    /** What the UI hears on the event bus (BaseUIProvider shows the limit's dialog). */
    public static class Ui {
        final List<Object> onlineTime = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessage(SDKEventBusMsgInfo message) {
            if (message.getMsgType() == SDKEventBusMsgType.ONLINE_TIME) {
                onlineTime.add(message.getObject());
            }
        }
    }

    @Test
    public void dailyOnlineLimitsAreToldOnTheEventBus() throws Exception {
        logIn();
        Ui ui = new Ui();
        EventBus.getDefault().register(ui);
        try {
            JMData.onlineLimit();
            awayAndBack();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
            // online params: continue after 0.5 minutes of the day, return (leave) after 2
            assertEquals("[continue-0.5, return-2.0]", ui.onlineTime.toString());
        } finally {
            EventBus.getDefault().unregister(ui);
        }
    }
}
