package com.branelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valderia.core.config.SDKConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/**
 * Runs ExampleGameActivity under Robolectric against the stand-in SDK server on loopback, as the
 * game's vivo build: `mvn -B -q test -Dtest=ExampleGame` (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        // The vivo build's channel, as CmdAppinit reads it from the APK's channel block.
        SDKConfigManager.setJodoChannel("VIVO");
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        long deadline = System.currentTimeMillis() + 60000;
        while (!game.get().isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records the activities started (the SDK's pay screen): start them
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            }
            Thread.sleep(20);
        }
        game.pause().stop().destroy();
        System.out.println("[game] " + (game.get().isFinishing() ? "exited" : "still running after 60 s")
                + "; the stand-in server answered " + server.log().stream()
                .filter(line -> line.startsWith("POST ") || line.startsWith("GET ")).count() + " requests");
    }
}
