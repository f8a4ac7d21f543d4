package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayActivity;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.Iap;
import com.jodo.market_group_sdk.JodoGroupSDK;
import com.nearme.game.sdk.GameCenterSDK;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.ui.ScreenDriver;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.yayawan.main.YaYaWan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * A game after SDK init and a device login, against the stand-in server: buys as the game does,
 * plays the host (looper, the screens the SDK starts) and sees what the SDK posts for its own
 * screens.
 */
public abstract class PaymentHarness {
    final BranelinSDKPaymentManager payments = BranelinSDKPaymentManager.getInstance();
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final List<SDKEventBusMsgInfo> posted = new CopyOnWriteArrayList<>();
    SdkServer server;
    Activity activity;

    @Before
    public void initAndLogIn() throws Exception {
        ScreenDriver.appStarts();
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        init.value(30);
        logIn();
    }

    /** Logs out and in again, as the game does on a switch of account: payments set up again for the channel. */
    void logInAgain() throws InterruptedException {
        SdkResult<String> logout = new SdkResult<>();
        BranelinSDKLoginManager.getInstance().logout(activity, logout);
        logout.value(30);
        logIn();
    }

    void logIn() throws InterruptedException {
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, login);
        assertNotNull(login.value(30).getAccessToken());
    }

    @After
    public void backToUnpaid() throws Exception {
        EventBus.getDefault().unregister(this);
        server.setPaid(false);
        server.setPaymentMethods();
        BillingClient.setTestPaid(false);
        Iap.setTestPaid(false);
        PurchaseClient.setTestPaid(false);
        CatapultBillingAppCoinsFactory.setTestPaid(false);
        VivoUnionSDK.setTestPaid(false);
        GameCenterSDK.setTestPaid(false);
        PayTask.setTestPaid(false);
        WXAPIFactory.setTestPaid(false);
        QooAppOpenSDK.setTestPaid(false);
        YaYaWan.setTestPaid(false);
        JodoGroupSDK.setTestPaid(false);
        SDKConfigManager.setJodoChannel(null);
        configFile().set(null, null); // read again from the asset
    }

    @Subscribe
    public void onPosted(SDKEventBusMsgInfo message) {
        posted.add(message);
    }

    /** What the SDK posted of msgType for its screens, waited for. */
    Object awaitPosted(int msgType) throws InterruptedException {
        AtomicReference<Object> found = new AtomicReference<>();
        drive(() -> {
            for (SDKEventBusMsgInfo m : posted) {
                if (m.getMsgType() == msgType) {
                    found.set(m.getObject());
                }
            }
            return found.get() != null;
        }, 30);
        return found.get();
    }

    private static Field configFile() throws Exception {
        Field f = com.branelin.sdk.config.SDKConfigManager.class.getDeclaredField("sdkConfigJson");
        f.setAccessible(true);
        return f;
    }

    /** Sets key in the SDK config file the game ships, as the SDK has read it, for this test. */
    static void config(String key, Object value) throws Exception {
        ((JSONObject) configFile().get(null)).put(key, value);
    }

    /** The game's payment callback: records the one answer. */
    static class Outcome implements BranelinSDKPaymentCallback {
        volatile BranelinSDKPaymentInfo processing;
        volatile BranelinSDKError failed;

        @Override
        public void paymentProcessing(BranelinSDKPaymentInfo info) {
            processing = info;
        }

        @Override
        public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
            failed = error;
        }

        boolean answered() {
            return processing != null || failed != null;
        }
    }

    /** The game's startPayment for itemId, with the server offering methods; not yet run. */
    Outcome start(String itemId, String... methods) {
        server.setPaymentMethods(methods);
        Outcome outcome = new Outcome();
        payments.startPayment(activity, new BranelinSDKPaymentInfo(itemId, null, 99, "USD", "Ayla", "role-1", "s1", "Realm 1", 6), outcome);
        return outcome;
    }

    /** startPayment for itemId with the server offering only method, run until the game's callback answers. */
    Outcome buy(String itemId, String method) throws InterruptedException {
        Outcome outcome = start(itemId, method);
        drive(outcome::answered, 30);
        return outcome;
    }

    /**
     * Buys gem_100 with method, paid on the server (the test sets the store), and returns the
     * order the game's unconsumed-item listener then receives.
     */
    BranelinSDKPurchasedItem buyPaid(String method) throws InterruptedException {
        server.setPaid(true);
        AtomicReference<BranelinSDKPurchasedItem> delivered = listenForNewOrder();
        Outcome outcome = start("gem_100", method);
        drive(() -> delivered.get() != null || outcome.failed != null, 30);
        assertNull(String.valueOf(outcome.failed), outcome.failed);
        return delivered.get();
    }

    /** Sets the game's unconsumed-item listener; the reference gets the first order not unconsumed before. */
    AtomicReference<BranelinSDKPurchasedItem> listenForNewOrder() throws InterruptedException {
        Set<String> before = new HashSet<>();
        for (BranelinSDKPurchasedItem item : unconsumed()) {
            before.add(item.getSdkOrderID());
        }
        AtomicReference<BranelinSDKPurchasedItem> delivered = new AtomicReference<>();
        payments.setUnconsumedItemUpdatedListener(null, items -> {
            for (BranelinSDKPurchasedItem item : items) {
                if (!before.contains(item.getSdkOrderID())) {
                    delivered.compareAndSet(null, item);
                }
            }
        });
        return delivered;
    }

    /**
     * Plays the checkout page the China H5 payment loads hidden: it sends the player on to the
     * payment app of appUrl, which then returns to the pay screen.
     */
    void returnFromTheAppThePayPageOpens(String appUrl) throws InterruptedException {
        AtomicReference<WebView> page = new AtomicReference<>();
        AtomicReference<ActivityController<? extends Activity>> payScreen = new AtomicReference<>();
        drive(() -> {
            for (ActivityController<? extends Activity> screen : screens) {
                if (screen.get() instanceof ChnH5PayActivity) {
                    FrameLayout decor = (FrameLayout) screen.get().getWindow().getDecorView();
                    for (int i = 0; i < decor.getChildCount(); i++) {
                        if (decor.getChildAt(i) instanceof WebView) {
                            page.set((WebView) decor.getChildAt(i));
                            payScreen.set(screen);
                        }
                    }
                }
            }
            return page.get() != null;
        }, 30);
        shadowOf(page.get()).getWebViewClient().shouldOverrideUrlLoading(page.get(), appUrl);
        Activity screen = payScreen.get().get();
        ShadowActivity.IntentForResult app = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Uri.parse(appUrl).getScheme(), app.intent.getScheme());
        shadowOf(screen).receiveResult(app.intent, Activity.RESULT_OK, new Intent());
        payScreen.get().pause().resume();
    }

    /** The game's unconsumed orders, fresh from the server. */
    List<BranelinSDKPurchasedItem> unconsumed() throws InterruptedException {
        SdkResult<List<BranelinSDKPurchasedItem>> items = new SdkResult<>();
        payments.fetchUnconsumedPurchasedItems(null, true, items);
        return items.value(20);
    }

    /**
     * Plays the host: runs the main looper (its clock 100 ms a step) and opens each of the app's
     * screens the SDK starts, until done.
     */
    void drive(BooleanSupplier done, long seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no answer in " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                try {
                    screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            Thread.sleep(20);
        }
    }
}
