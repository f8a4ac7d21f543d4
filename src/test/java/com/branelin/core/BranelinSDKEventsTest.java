/*
 * Checks that level and custom events logged through BranelinSDKEvents after init reach the
 * light_client_log events recorded by the local SdkServer. A per-run level name tags all three
 * events, so they can be told apart from events that earlier tests left on the shared server.
 */
package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import sdkserver.SdkServer;

/** The game's events, logged through BranelinSDKEvents, reach the stand-in server's analytics upload. */
@RunWith(RobolectricTestRunner.class)
public class BranelinSDKEventsTest {

    @Test
    public void gameEventsAreUploaded() throws Exception {
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        init.value(30);

        // The nanoTime tag is unique on each run, so only this run's events contain it.
        String level = "level-" + System.nanoTime();
        BranelinSDKEvents.logStartLevel(level);
        BranelinSDKEvents.logFinishLevel(level);
        Map<String, Object> params = new HashMap<>();
        params.put("boss", level);
        BranelinSDKEvents.logCustomEvent("game_boss_defeated", params);

        Map<String, Map<String, Object>> uploaded = new HashMap<>();
        long deadline = System.currentTimeMillis() + 20000;
        // Events are keyed by their "ev" name, so repeats collapse. The loop ends once three
        // distinct names are seen or 20 seconds pass.
        while (uploaded.size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map<String, Object> e : server.events("light_client_log")) {
                // Matching on the map's string form finds the tag in any parameter, whether it is
                // a level name or the boss value.
                if (String.valueOf(e).contains(level)) {
                    uploaded.put(String.valueOf(e.get("ev")), e);
                }
            }
            Thread.sleep(50);
        }
        // The exact set fails both on a missing event and on any other event name that carries the
        // tag.
        assertEquals(new HashSet<>(Arrays.asList("ingame_startLevel", "ingame_finishLevel", "game_boss_defeated")), uploaded.keySet());
    }
}
