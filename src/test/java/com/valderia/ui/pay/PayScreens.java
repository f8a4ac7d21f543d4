package com.valderia.ui.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.valderia.ui.UiMessages;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * What the pay screens' tests share: the stand-in SDK server, a game Activity with the SDK started
 * and a device account signed in, the game's purchase call, and the player's view of the screens.
 * Screenshots go to the folder named by -Dshots (none without it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PayScreens {
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void startGameAndLogIn() throws Exception {
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiMessages.register();
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        init.value(30);
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, login);
        assertNotNull(login.value(30).getAccessToken());
    }

    /** The game buys the item; the result's value is "processing", or its error when failed. */
    protected SdkResult<String> buy(String itemId) {
        SdkResult<String> result = new SdkResult<>();
        BranelinSDKPaymentInfo item = new BranelinSDKPaymentInfo(itemId, null, 0, "USD", "Ayla", "role-1", "s1", "Realm 1", 6);
        BranelinSDKPaymentManager.getInstance().startPayment(activity, item, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo info) {
                result.success("processing");
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
                result.failure(error);
            }
        });
        return result;
    }

    /** Idles the main looper until the condition holds (20 s at most). */
    protected static void until(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no " + what + " in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the SDK starts, of that class, created and shown as Android would. */
    protected static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()), type.getSimpleName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Draws the view as the player sees it into a PNG in the -Dshots folder. */
    protected static void shot(View view, String name) throws Exception {
        String dir = System.getProperty("shots");
        if (dir == null) {
            return;
        }
        new File(dir).mkdirs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays it out
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
