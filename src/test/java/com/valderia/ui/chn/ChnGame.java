package com.valderia.ui.chn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.SdkResult;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.R;
import com.valderia.ui.ScreenDriver;
import com.valderia.ui.listener.UIListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sdkserver.AccountRoutes;
import sdkserver.SdkServer;

/**
 * A China game (its config's release_channel "inland", one-key login configured): a new stand-in
 * SDK server, SDK init, and the game's UIListener; then the test plays the player on the SDK's
 * screens. With -Dshots=DIR, screens are written as PNGs to DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ChnGame {
    protected SdkServer server;
    protected Activity activity;
    /** What the screens told the game, "Type data" each. */
    protected final List<String> told = Collections.synchronizedList(new ArrayList<>());
    private JSONObject config;
    private String activationCode;

    @Before
    public void startChinaGame() throws Exception {
        config = chinaBuild();
        ScreenDriver.appStarts();
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmdSdkinit.hadinitSucceed = false;
        SdkResult<String> init = new SdkResult<>();
        BranelinSDKCore.getInstance().init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        init.value(30);
        activationCode = withoutClosedTest();
        BranelinSDKUIManager.getInstance().setUIListener((type, data) -> told.add(type + " " + data));
    }

    /**
     * Makes the game the China build: its config's release_channel "inland" and one-key login's
     * key, set on the SDK's cached config (the config file is the global build's). Returns that config.
     */
    public static JSONObject chinaBuild() throws Exception {
        // Retrofit answers on the main thread on a device ("Dalvik"), on its own threads elsewhere:
        // as on a device, for the screens that its callbacks open
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        SDKConfigManager.getInstance().getStringConfig("release_channel", RuntimeEnvironment.getApplication());
        Field cached = com.branelin.sdk.config.SDKConfigManager.class.getDeclaredField("sdkConfigJson");
        cached.setAccessible(true);
        JSONObject config = (JSONObject) cached.get(null);
        config.put("release_channel", "inland");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes("UTF-8"), "AES"));
        config.put("mobile_atauth_key", Base64.encodeToString(aes.doFinal("one-key".getBytes("UTF-8")), Base64.NO_WRAP));
        return config;
    }

    /**
     * After the SDK's init: a game with no closed test (the stand-in server's online params name
     * an activation code). Returns the code the online params named.
     */
    public static String withoutClosedTest() {
        String code = ActiveCodeManager.getInstance().getActiveCode();
        ActiveCodeManager.getInstance().init("{}", RuntimeEnvironment.getApplication());
        return code;
    }

    @After
    public void closeChinaGame() throws Exception {
        // a task's end that came after this test would never reach the main looper, and the next
        // test's tasks of its kind would wait on it
        settle();
        cnParams("{\"buoy_params\":{\"is_show\":false}}");
        BranelinSDKLoginManager.getInstance().clearLoginInfo(activity);
        BranelinSDKUIManager.getInstance().onActivityDestroyed(activity);
        BranelinSDKUIManager.getInstance().setUIListener(null);
        config.put("release_channel", "overseas");
        config.put("mobile_atauth_key", "");
        ActiveCodeManager.getInstance().init(new JSONObject().put("open_params", new JSONObject().put("activate_code", activationCode)).toString(), activity);
        com.branelin.sdk.login.mobile.MobileUIConfig.customUI = false;
        com.branelin.sdk.login.mobile.MobileUIConfig.AuthRegisterXmlConfig = 0;
        server.stop(); // the next test starts on a server with no accounts
    }

    protected BaseViewAdapter screens() {
        return (BaseViewAdapter) BranelinSDKUIManager.getInstance().getBaseView(activity);
    }

    /** Waits until the SDK's tasks on their way have ended (SingleTask's running ones). */
    protected void settle() throws Exception {
        Field runningTags = Class.forName("com.branelin.sdk.task.SingleTask").getDeclaredField("runningTags");
        runningTags.setAccessible(true);
        List<?> running = (List<?>) runningTags.get(null);
        await("the SDK's tasks to end", running::isEmpty);
    }

    /** Runs the main looper a frame on (layout and drawing come with frames). */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Idles the main looper until ok holds (the stand-in server answers on its own threads). */
    protected void await(String what, BooleanSupplier ok) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (ok.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        server.log().stream().filter(l -> l.startsWith("POST") || l.startsWith("GET") || l.startsWith("  ->")).map(l -> l.length() > 160 ? l.substring(0, 160) : l).forEach(System.out::println);
        fail("no " + what);
    }

    /** The shown view of that id that lies on top (screens are stacked over the game). */
    protected <V extends View> V find(int id) {
        View found = find(activity.getWindow().getDecorView(), v -> v.getId() == id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id) + " on screen", found);
        return (V) found;
    }

    protected boolean shows(int id) {
        return find(activity.getWindow().getDecorView(), v -> v.getId() == id) != null;
    }

    /** The shown view that is what, the one on top first. */
    private static View find(View view, Predicate<View> what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = group.getChildCount() - 1; k >= 0; k--) {
                View found = find(group.getChildAt(k), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return what.test(view) ? view : null;
    }

    /** A tap: half a second later than the last, as the screens ignore double taps. */
    protected void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        find(id).performClick();
        idle();
    }

    /** A tap on the shown view with that text (the number-auth page's views have no ids). */
    protected void clickText(String label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View found = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
        assertNotNull("no \"" + label + "\" on screen", found);
        found.performClick();
        idle();
    }

    /** The shown row of the list of that id, once the list is laid out. */
    protected View row(int listId, int position) throws InterruptedException {
        await("row " + position, () -> this.<ListView>find(listId).getChildCount() > position);
        return this.<ListView>find(listId).getChildAt(position);
    }

    protected void type(int id, String text) {
        this.<TextView>find(id).setText(text);
        idle();
    }

    protected String text(int id) {
        return this.<TextView>find(id).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SMS code the stand-in server "sent" to phone, from its log. */
    protected String code(String phone) throws InterruptedException {
        await("code sent to " + phone, () -> AccountRoutes.lastCode(server, phone) != null);
        return AccountRoutes.lastCode(server, phone);
    }

    protected void awaitTold(String prefix) throws InterruptedException {
        await("callback " + prefix, () -> {
            synchronized (told) {
                return told.stream().anyMatch(t -> t.startsWith(prefix));
            }
        });
    }

    /** The player logs in with one key (the number-auth stand-in's 13800000000); the game is told LoginSuccess. */
    protected void logInByOneKey() throws InterruptedException {
        screens().showLoginView();
        await("one-key page", () -> shows(R.id.tv0));
        clickText("本机号码一键登录");
        awaitTold("LoginSuccess");
        passRealName();
    }

    /** The real-name screen that follows a login: the player gives an adult's name and ID card number. */
    protected void passRealName() throws InterruptedException {
        await("real-name screen", () -> shows(R.id.et_real_name));
        type(R.id.et_real_name, "张三");
        type(R.id.et_id_card, "110101199003070011");
        click(R.id.btn_realname_confirm);
        await("real name verified", () -> !shows(R.id.et_real_name));
    }

    /** From the login screen (no records): the one-key page's other ways lead to the SMS screen. */
    protected void toPhoneScreen() throws InterruptedException {
        screens().showLoginView();
        await("one-key page", () -> shows(R.id.tv0));
        click(R.id.tv0);
        await("phone screen", () -> shows(R.id.textView4));
    }

    /** The guest logs in through the other ways (the agreement ticked first); the game is told LoginSuccess. */
    protected void logInAsGuest() throws Exception {
        toPhoneScreen();
        click(R.id.textView4);
        await("other ways", () -> shows(R.id.linear1));
        click(R.id.xieyi_imageview1);
        click(R.id.linear1);
        awaitTold("LoginSuccess");
    }

    /** The China params of the online params (cn_sdk_params), as the server would send them. */
    protected void cnParams(String json) throws Exception {
        JSONObject sdkParams = OnlineParams.getInstance().getSdkParamsJson();
        sdkParams.put("cn_sdk_params", new JSONArray().put(new JSONObject(json)));
        OnlineParams.getInstance().parseJsonInfo(new JSONObject().put("sdk_params", sdkParams));
        CnSDKParam.getInstance();
    }

    /** Switch account in the account center (opened when not shown): the game is told Logout. */
    protected void switchAccount() throws Exception {
        settle();
        if (!shows(R.id.rl2)) {
            screens().showAccountCenter();
            settle();
        }
        await("account center", () -> shows(R.id.rl2));
        click(R.id.rl2);
        awaitTold("Logout");
        assertNull("the UID tag goes", find(activity.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("UID: ")));
        told.clear();
    }

    /** With -Dshots=DIR, writes what the player sees (the Activity's window, or view when given) as DIR/name.png. */
    protected void shot(String name, View... view) throws Exception {
        String dir = System.getProperty("shots");
        if (dir == null) {
            return;
        }
        idle();
        View root = view.length > 0 ? view[0] : activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE8E8E8);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
