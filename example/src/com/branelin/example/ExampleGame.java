package com.branelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.chn.ChnGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Runs ExampleGameActivity under Robolectric against the stand-in SDK server on loopback, as the
 * game's vivo build: `mvn -B -q test -Dtest=ExampleGame`; with -Dchina, as the game's China build
 * (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        boolean china = Boolean.getBoolean("china");
        ScreenDriver.appStarts();
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        if (china) {
            ChnGame.chinaBuild();
        } else {
            // The vivo build's channel, as CmdAppinit reads it from the APK's channel block.
            SDKConfigManager.setJodoChannel("VIVO");
        }
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ScreenDriver player = new ScreenDriver(game.get());
        if (china) {
            playTheChinaPlayer(game.get(), player, server);
        } else {
            playThePlayer(game.get(), player, server);
        }
        game.pause().stop().destroy();
        System.out.println("[game] " + (game.get().isFinishing() ? "exited" : "closed") + "; the stand-in server answered " + server.log().stream()
                .filter(line -> line.startsWith("POST ") || line.startsWith("GET ")).count() + " requests");
    }

    /**
     * The player's part on the SDK's screens: in the account center the game opens, binds an email
     * with the code from the server's log and switches account; on the login screen the game opens
     * again, registers another email and logs in; switches again, types a wrong password, then the
     * right one; buys in the game's shop, chooses Google Play in
     * the payment-method list, buys again and closes the list.
     */
    private static void playThePlayer(ExampleGameActivity game, ScreenDriver player, SdkServer server) {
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
        player.await("the login", () -> game.logins == 2);
        System.out.println("[player] opens the game's account page, switches account and types a wrong password");
        game.openAccountCenter();
        player.tap(R.id.button3);
        player.tap(R.id.button2);
        player.type(R.id.login_index_et_account, "ayla.second@example.com");
        player.type(R.id.login_index_et_pwd, "Wrong1234");
        player.tap(R.id.login_index_bt_login);
        player.await("the SDK's message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("wrong password"));
        System.out.println("[player] reads: " + ShadowToast.getTextOfLatestToast() + "; logs in with the right one");
        player.type(R.id.login_index_et_pwd, "Secret123");
        player.tap(R.id.login_index_bt_login);
        player.await("the login", () -> game.logins == 3);

        game.buy("gem_1200");
        ScreenDriver list = new ScreenDriver(started(player));
        ViewGroup methods = list.view(R.id.ui2_payment_list_info_ll0);
        System.out.println("[player] buys 1200 Gems: the list shows " + methods.getChildCount() + " payment methods; chooses Google Play and pays");
        methods.getChildAt(0).performClick();
        list.tap(R.id.paymentinfo_ll0);
        System.out.println("[player] is on Google Play's page: " + started(player).getClass().getSimpleName());
        player.await("the purchase's end", () -> game.purchases == 1);
        System.out.println("[player] buys 1200 Gems again and closes the payment-method list");
        game.buy("gem_1200");
        new ScreenDriver(started(player)).tap(R.id.ui2_payment_list_info_iv0);
        player.await("the purchase's end", () -> game.purchases == 2);
        System.out.println("[player] exits the game");
        game.exit();
        player.await("the game to close", game::isFinishing);
    }

    /**
     * The player's part on the China build's screens: logs in as a guest and gives the real name;
     * in the account center the game opens, binds a phone and sets a password with codes from the
     * server's log, switches account; logs in with the new password; opens the game's account page
     * and switches account; logs in by SMS code: no number, a wrong code, the code from the log.
     */
    private static void playTheChinaPlayer(ExampleGameActivity game, ScreenDriver player, SdkServer server) {
        player.view(R.id.tv0);
        ChnGame.withoutClosedTest();
        System.out.println("[player] on the login screen: other ways, ticks the agreement, logs in as a guest");
        player.tap(R.id.tv0);
        player.tap(R.id.textView4);
        player.tap(R.id.xieyi_imageview1);
        player.tap(R.id.linear1);
        player.view(R.id.rl0); // the account center the game opens, under the real-name screen
        System.out.println("[player] gives an adult's name and ID card number");
        player.type(R.id.et_real_name, "张三");
        player.type(R.id.et_id_card, "110101199003070011");
        player.tap(R.id.btn_realname_confirm);
        player.tap(R.id.rl0);
        player.tap(R.id.linear1);
        player.type(R.id.et0, "13800000000");
        player.type(R.id.et1, player.tapForCode(R.id.btn1, server, "13800000000"));
        System.out.println("[player] binds 13800000000 with the code from the server's log");
        player.tap(R.id.btn0);
        player.await("the phone bound", () -> player.<TextView>view(R.id.clo_tv1).getText().toString().startsWith("已绑定"));
        player.tap(R.id.iv0);
        player.tap(R.id.rl1);
        player.type(R.id.et1, player.tapForCode(R.id.btn1, server, "13800000000"));
        player.type(R.id.et2, "abc123");
        player.type(R.id.et3, "abc123");
        player.tap(R.id.btn0);
        player.await("the password set", () -> !player.shows(R.id.et3));
        System.out.println("[player] sets the password abc123 with the code from the server's log: " + ShadowToast.getTextOfLatestToast());
        switchToPhoneScreen(player);
        player.tap(R.id.textView3);
        player.type(R.id.edittext0, "13800000000");
        player.type(R.id.edittext1, "abc123");
        System.out.println("[player] logs in with 13800000000 and the new password");
        agreeAndTap(player, R.id.button0);
        player.tap(R.id.button0);
        player.await("the login", () -> game.logins == 2);

        System.out.println("[player] opens the game's account page");
        game.openAccountCenter();
        switchToPhoneScreen(player);
        player.tap(R.id.button0);
        System.out.println("[player] asks for a code with no phone number: " + ShadowToast.getTextOfLatestToast());
        player.type(R.id.edittext0, "13800000000");
        player.idleFor(1);
        agreeAndTap(player, R.id.button0);
        String code = player.tapForCode(R.id.button0, server, "13800000000");
        player.type(R.id.et0, code.equals("1111") ? "2222" : "1111");
        player.await("the SDK's message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("wrong"));
        System.out.println("[player] types a wrong code: " + ShadowToast.getTextOfLatestToast());
        System.out.println("[player] types the code from the server's log");
        player.type(R.id.et0, code);
        player.await("the login", () -> game.logins == 3);
    }

    /** In the China account center: switch account; the login records' other account; the one-key page's other ways. */
    private static void switchToPhoneScreen(ScreenDriver player) {
        System.out.println("[player] switches account");
        player.tap(R.id.rl2);
        player.tap(R.id.layout_other_account_login);
        player.tap(R.id.tv0);
    }

    /** Taps the China login's button, agrees to the agreement it asks for, and waits out the button's double-tap guard. */
    private static void agreeAndTap(ScreenDriver player, int button) {
        player.tap(button);
        player.tap(R.id.btn1);
        player.idleFor(1);
    }

    /** The next screen the SDK started (Robolectric only records it), created and shown as Android would. */
    private static Activity started(ScreenDriver player) {
        Intent[] next = new Intent[1];
        player.await("a screen the SDK starts", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
