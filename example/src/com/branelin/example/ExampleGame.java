package com.branelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;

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
        ScreenDriver.appStarts();
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        // The vivo build's channel, as CmdAppinit reads it from the APK's channel block.
        SDKConfigManager.setJodoChannel("VIVO");
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        playThePlayer(game.get(), server);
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

    /**
     * The player's part on the SDK's screens: in the account center the game opens, binds an email
     * with the code from the server's log and switches account; on the login screen the game opens
     * again, registers another email and logs in.
     */
    private static void playThePlayer(Activity game, SdkServer server) {
        ScreenDriver player = new ScreenDriver(game);
        player.tap(R.id.constraintLayout9);
        player.type(R.id.login_index_et_account, "ayla@example.com");
        player.type(R.id.editTextNumber, player.tapForCode(R.id.forget_password_next_send, server, "ayla@example.com"));
        System.out.println("[player] binds ayla@example.com with the code from the server's log");
        player.tap(R.id.tipes_bt_screen_shot);
        player.tap(R.id.button3);
        System.out.println("[player] switches account");
        player.tap(R.id.button2);
        player.tap(R.id.login_index_bt_register);
        player.type(R.id.login_index_et_account, "ayla.second@example.com");
        player.type(R.id.editTextNumber, player.tapForCode(R.id.forget_password_next_send, server, "ayla.second@example.com"));
        player.type(R.id.login_index_et_pwd, "Secret123");
        System.out.println("[player] registers ayla.second@example.com");
        player.tap(R.id.tipes_bt_screen_shot);
    }
}
