/*
 * Initializes the analytics module the way SDK init does, logs one event and polls the local test
 * server until that event shows up among the uploaded ones.
 */
package com.valderia.core.func.analysis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.CoreUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class JMDataTest {

    @Test
    public void loggedEventIsUploadedToServer() throws Exception {
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        Context ctx = RuntimeEnvironment.getApplication();
        // as CmdSdkinit does it
        String gameId = SDKConfigManager.getInstance().getStringConfig("game_id", ctx);
        JMData.init(ctx, JMConfiguration.init(null, gameId)
                .setPostUrl(CoreUrlManager.getAnalyzePostUrl())
                .setTimeUrl(CoreUrlManager.getAnalyzeTimeUrl()).setPostMaskKey("POST_MASK_KEY_PLACEHOLDER"));

        // nanoTime makes the event name unique, so an event left from an earlier run cannot match.
        String name = "test_event_" + System.nanoTime();
        JMData.onEvent(name, Collections.singletonMap("level", 3));

        // Polls for up to 20 seconds, idling the main looper each round so queued upload work
        // runs; a found event ends the loop.
        long deadline = System.currentTimeMillis() + 20000;
        Map<String, Object> found = null;
        while (found == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, Object> e : server.events("light_client_log")) {
                if (name.equals(e.get("ev"))) {
                    found = e;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("event not uploaded; server log: " + server.log(), found != null);
        // Only the prefix is checked, so both 3 and 3.0 from the JSON round-trip pass.
        assertTrue(String.valueOf(found.get("level")).startsWith("3"));
    }
}
