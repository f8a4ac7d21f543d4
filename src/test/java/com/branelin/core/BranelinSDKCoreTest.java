/*
 * Calls BranelinSDKCore the way a game does and checks each callback result against what the local
 * SdkServer received or recorded. Every test starts the server, notes how many analytics events it
 * already holds, and builds a fresh Robolectric activity. Most tests then run init() first. The
 * tests that need an account also log in a device account and report a character. Static settings
 * (CmdSdkinit.hadinitSucceed, the SDK host and the channel) are changed inside try blocks and put
 * back in finally. This way a failing assertion cannot leave later tests in the same JVM on a
 * broken setup.
 */
package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.network.SdkUrlManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.io.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sdkserver.SdkServer;

/** Each job of the facade, called as a game calls it, against the stand-in SDK server. */
@RunWith(RobolectricTestRunner.class)
public class BranelinSDKCoreTest {
    private static final BranelinSDKCore sdk = BranelinSDKCore.getInstance();
    private SdkServer server;
    private Activity activity;
    /** The events the server already holds: the JVM's earlier test classes share it. */
    private int eventsBefore;

    @Before
    public void setUp() {
        server = SdkServer.start(SdkServer.DEFAULT_PORT);
        // Events already on the server come from earlier tests; awaitEvent searches only past this
        // offset.
        eventsBefore = server.events("light_client_log").size();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String init() throws InterruptedException {
        SdkResult<String> init = new SdkResult<>();
        sdk.init(activity, Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"), init);
        return init.value(30);
    }

    /** The analytics event the SDK uploaded to the stand-in server under that name in this test. */
    private Map<String, Object> awaitEvent(String name) throws InterruptedException {
        // Polls for up to 20 seconds. Each round idles the main looper so work the SDK posted
        // there runs, then sleeps 50 ms before reading the server again.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Map<String, Object>> events = server.events("light_client_log");
            // Only events added since setUp are scanned, and the first one whose "ev" matches is
            // returned.
            for (Map<String, Object> e : events.subList(eventsBefore, events.size())) {
                if (name.equals(e.get("ev"))) {
                    return e;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + name + " event uploaded");
    }

    /** Logs in a device account and reports its character, as the logged config and banner need. */
    private void logInAndReportCharacter(int level) throws InterruptedException {
        SdkResult<BranelinSDKLoginResult> login = new SdkResult<>();
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, login);
        assertNotNull(login.value(30).getAccessToken());
        // The level passed here is what the server compares against. bannerShows… reports level 6,
        // above its level-5 threshold.
        BranelinSDKEvents.logPlayerInfo(activity, "Ayla", "role-1", level, "Realm 1", "s1", null);
    }

    @Test
    public void initFetchesAndAppliesTheServersOnlineParams() throws Exception {
        CmdSdkinit.hadinitSucceed = false; // a cold start, whatever ran before in this JVM
        // Counting the requests before init lets the assertion require exactly one new fetch,
        // whatever earlier tests sent.
        int before = server.received("/config/onlineParam").size();
        assertEquals("CmdSdkInitFinish", init());
        assertTrue(sdk.isHasInit());
        assertEquals(before + 1, server.received("/config/onlineParam").size());
        // The region is read from the SDK after init, so it must have come from the parameters the
        // server returned.
        assertEquals("US", sdk.getRegion());
    }

    @Test
    public void initWithTheServerDownEndsOnTheBundledParams() throws Exception {
        int closedPort;
        // Port 0 gets a free port from the OS, and try-with-resources closes the socket at once.
        // Connections to that port are then refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        CmdSdkinit.hadinitSucceed = false;
        // Points the SDK at the closed port so the online-params fetch fails.
        SdkUrlManager.setHost_sdk("http://127.0.0.1:" + closedPort);
        try {
            // Init must still report its finish message even though the fetch failed.
            assertEquals("CmdSdkInitFinish", init());
            assertTrue(sdk.isHasInit());
            // Robolectric gives each test a fresh files dir, so there is no cached copy
            awaitEvent("sdk_init_with_default_config");
        } finally {
            // Restored in finally so that later tests, even after a failed assertion here, reach
            // the server on its default port.
            SdkUrlManager.setHost_sdk("http://127.0.0.1:" + SdkServer.DEFAULT_PORT);
            // leave the SDK as the other tests expect it: initialized from the server
            CmdSdkinit.hadinitSucceed = false;
            // Re-initializes against the live server, so the SDK is left in the state a successful
            // first init gives.
            init();
        }
    }

    @Test
    public void resumeIsForwardedToAnalytics() throws Exception {
        init();
        sdk.onResume(activity);
        // The pause follows the resume at once. The check is only that the resume produced an
        // app_resume event naming this activity.
        sdk.onPause(activity);
        assertEquals(activity.getLocalClassName(), awaitEvent("app_resume").get("top_activity"));
    }

    @Test
    public void languageSwitchReturnsTheLocaleSet() throws Exception {
        SdkResult<String> lang = new SdkResult<>();
        sdk.setLanguage(activity, "ja", lang);
        // The short code "ja" comes back as "ja-JP". The target language keeps "ja", and the
        // activity's configuration gets Locale.JAPAN.
        assertEquals("ja-JP", lang.value(10));
        assertEquals("ja", sdk.getTargetLanguage());
        assertEquals(Locale.JAPAN, activity.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void exitGameOnVivoConfirms() throws Exception {
        // The channel is reset to null in finally, so the no-channel exit test that follows takes
        // the plain path.
        SDKConfigManager.setJodoChannel("VIVO"); // as CmdAppinit sets the APK's channel
        try {
            SdkResult<String> exit = new SdkResult<>();
            sdk.exitGame(activity, exit);
            assertEquals("Vivo game exit finish", exit.value(10));
        } finally {
            SDKConfigManager.setJodoChannel(null);
        }
    }

    @Test
    public void exitGameWithoutAChannelDialogFinishesAtOnce() throws Exception {
        SdkResult<String> exit = new SdkResult<>();
        sdk.exitGame(activity, exit);
        // With no channel set, exitGame answers "Game exit finish" without any confirmation step.
        assertEquals("Game exit finish", exit.value(10));
    }

    @Test
    public void roleReportOnOppoIsAccepted() throws Exception {
        init();
        SDKConfigManager.setJodoChannel("OPPO");
        try {
            SdkResult<String> role = new SdkResult<>();
            sdk.reportRoleInfo(new BranelinSDKRoleInfo(activity, "role-1", "Ayla", "12", "s1", "Realm 1", "ch1", null), role);
            assertEquals("success", role.value(20)); // the OPPO stand-in's answer
        } finally {
            SDKConfigManager.setJodoChannel(null);
        }
    }

    @Test
    public void loggedConfigIsFetchedAndKept() throws Exception {
        init();
        logInAndReportCharacter(3);
        SdkResult<CmdLoggedConfig.LoggedConfigBean> config = new SdkResult<>();
        sdk.fetchLoggedConfig(activity, config);
        assertEquals("Welcome back", config.value(20).getTitle());
        // config.value can be read directly because value(20) above has already waited for the
        // callback.
        assertTrue(config.value.isWebview());
        // The SDK must keep the very bean it delivered, as the equality check shows.
        assertEquals(config.value, sdk.getMloggedConfigBean());
    }

    @Test
    public void bannerShowsFromTheLevelAndDayTheServerSets() throws Exception {
        init();
        logInAndReportCharacter(6);
        // A login count of 2 marks the player's second day for the banner's day threshold.
        PreferencesUtil.putInt(activity, "user_total_login_count", 2); // the player's second day
        SdkResult<Boolean> banner = new SdkResult<>();
        sdk.fetchBannerState(activity, "lobby", banner);
        assertTrue(banner.value(20)); // features.json: from level 5 and day 2 on
    }

    @Test
    public void webLoginLinkSignsTheCharacterIn() throws Exception {
        init();
        logInAndReportCharacter(3);
        SdkResult<GetWebLoginLinkFinishMessage> link = new SdkResult<>();
        sdk.getWebLoginLink(activity, "shop", link);
        // The link must point at the local server's webLogin entry with a ticket parameter.
        assertTrue(link.value(20).getLink().startsWith("http://127.0.0.1:" + SdkServer.DEFAULT_PORT + "/webLogin/enter?ticket="));
    }

    @Test
    public void ipv4InfoComesFromTheOnlineParamsUrl() throws Exception {
        init();
        SdkResult<BranelinSDKIPv4Info> ipv4 = new SdkResult<>();
        sdk.getIPv4Info(ipv4);
        assertEquals("127.0.0.1", ipv4.value(20).getIp());
    }
}
