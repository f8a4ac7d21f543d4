package com.branelin.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.branelin.BraneLinSDK;
import com.branelin.addition_event.ocean.OceanLog;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.ui.ScreenDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * The game's side of the feature tests: the stand-in SDK server, a game Activity that forwards its
 * results to the SDK, SDK init and a signed-in device account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeatureTest {
    protected SdkServer server;
    protected Game activity;
    private ActivityController<Game> game;

    /** The game's Activity: forwards activity results to the SDK, as a game does. */
    public static class Game extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            BranelinSDKCore.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** Watches what the SDK posts to its screens (BaseUIProvider shows them) on the event bus. */
    public static class Ui {
        private final List<SDKEventBusMsgInfo> messages = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessage(SDKEventBusMsgInfo message) {
            messages.add(message);
        }

        /** The payloads of the messages of that type so far. */
        public List<Object> got(int type) {
            List<Object> payloads = new ArrayList<>();
            for (SDKEventBusMsgInfo message : messages) {
                if (message.getMsgType() == type) {
                    payloads.add(message.getObject());
                }
            }
            return payloads;
        }
    }

    protected final Ui ui = new Ui();

    @After
    public void closeTheScreens() {
        EventBus.getDefault().unregister(ui);
    }

    @Before
    public void startGame() throws Exception {
        ScreenDriver.appStarts();
        EventBus.getDefault().register(ui);
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        // each test is a new install: Robolectric clears the app's data, and the device id that
        // Puid caches goes with it, so that each test signs in a device account of its own
        forget(Puid.class, "puid");
        // and FileProvider keeps each authority's roots, in the last test's data dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        game = Robolectric.buildActivity(Game.class).setup();
        activity = game.get();
        init(Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"));
    }

    private void init(Map<String, Object> configuration) throws InterruptedException {
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, configuration, init);
        init.value(30);
    }

    /** Starts the SDK anew with the game's configuration, as at the game's launch (init runs once a process). */
    protected void coldInit(Map<String, Object> configuration) throws Exception {
        CmdSdkinit.hadinitSucceed = false;
        // and so do Ocean's start and the ad mediation's, whichever test class inited the SDK first
        forget(OceanLog.class, "instance");
        forget(BraneLinSDK.class, "mediation");
        init(configuration);
    }

    /** Clears a static field that the process keeps and a new launch starts without. */
    private static void forget(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Signs a device account in; returns its game account id (uid). */
    protected String logIn() throws InterruptedException {
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, login);
        BranelinSDKLoginResult result = login.value(30);
        assertNotNull(result.getAccessToken());
        return result.getAccessToken().getUid();
    }

    /** The player comes back to the game from another app. */
    protected void backToGame() {
        game.pause().resume();
    }

    /** Tells Robolectric's package manager that an app (a store, a vendor's app) is installed. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Idles the main looper until the condition holds. */
    public static void until(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the SDK's analytics event of that name to reach the server; returns its fields. */
    protected Map<String, Object> awaitEvent(String name) throws InterruptedException {
        List<Map<String, Object>> found = new ArrayList<>();
        until(() -> {
            for (Map<String, Object> e : server.events("light_client_log")) {
                if (name.equals(e.get("ev"))) {
                    found.add(e);
                }
            }
            return !found.isEmpty();
        }, "event " + name);
        return found.get(found.size() - 1);
    }

    /** Waits for the next Activity the SDK starts. */
    protected static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "a started screen");
        return next[0];
    }

    /** Starts the screen of an intent the SDK sent, as Android would. */
    protected static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        A screen = (A) Robolectric.buildActivity(type, intent).setup().get();
        return screen;
    }

    /** The web view of a web-page screen. */
    protected static WebView webView(Activity screen) {
        return webView(screen.getWindow().getDecorView());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            WebView found = webView(((ViewGroup) v).getChildAt(k));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** With -Dshots=DIR, draws a window's views to DIR/name.png, for a person to look at. */
    protected static void screenshot(View root, String name) throws IOException {
        String dir = System.getProperty("shots");
        if (dir == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
