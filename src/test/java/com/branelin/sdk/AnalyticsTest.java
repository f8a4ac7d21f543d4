package com.branelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.core.BranelinSDKCore;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.func.analysis.JMData;

import org.junit.Test;

import java.time.Duration;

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

    @Test
    public void dailyOnlineLimitsAreToldOnTheEventBus() throws Exception {
        logIn();
        JMData.onlineLimit();
        awayAndBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // online params: continue after 0.5 and after 1 minute of the day, return (leave) after 2; the UI shows them
        assertEquals("[continue-0.5, continue-1.0, return-2.0]", ui.got(SDKEventBusMsgType.ONLINE_TIME).toString());
    }
}
