/*
 * Prepares each pay test under Robolectric. It starts the local SDK server on its default port and
 * builds a plain Activity. It then initialises the SDK and logs in with a device account, waiting
 * on each result. Tests call buy to start a purchase whose callbacks land in an SdkResult. They
 * call started to take the activities the SDK opens, in launch order, and build them as live
 * screens.
 */
package com.valderia.ui.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.valderia.ui.ScreenDriver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import sdkserver.SdkServer;

/**
 * What the pay screens' tests share: the stand-in SDK server, a game Activity with the SDK started
 * and a device account signed in, the game's purchase call, and the player on the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PayScreens {
    /**
     * Created afresh before each test; subclasses pass activity to SDK calls and use player for
     * taps, waits and screenshots.
     */
    protected SdkServer server;
    protected Activity activity;
    protected ScreenDriver player;

    @Before
    public void startGameAndLogIn() throws Exception {
        ScreenDriver.appStarts();
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new ScreenDriver(activity);
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        // Blocks until init answers, so login only starts on an initialised SDK; the login result
        // is waited on the same way.
        init.value(30);
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        // Lets the device login create an account when none exists, so a fresh run still ends with
        // an access token.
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
        // Returned before any callback has run; callers wait on it with await or value.
        return result;
    }

    /** The next screen the SDK starts, of that class, created and shown as Android would. */
    protected <T extends Activity> T started(Class<T> type) {
        Intent[] next = new Intent[1];
        // Each poll removes the next recorded intent, so intents for other classes are dropped
        // until one names the wanted class; call started in the order the SDK launches screens.
        player.await(type.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        // Built from the recorded intent so the screen sees the SDK's extras, then taken through
        // setup (create, start, resume) as a launched screen would be.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
