/*
 * Checks that SDK calls reach the attribution, analytics and ad-revenue code of the vendor
 * libraries. Results are judged three ways: by lines those libraries log under their tags (read
 * through Robolectric's ShadowLog), by events awaited with the inherited awaitEvent, and by
 * request counts on the inherited server. Tests that need their own configuration run coldInit
 * first. Tests whose code starts with the app create its content provider through appStarts.
 */
package com.branelin.addition_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.SdkResult;
import com.branelin.sdk.FeatureTest;
import com.branelin.sdk.service.AYZMQApp;
import com.valderia.ads.service.GPLogRevenueManager;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Attribution, the analytics add-ons and ad revenue, through the vendors' stand-ins and the server. */
public class AdditionsTest extends FeatureTest {

    /** Waits for a vendor stand-in to log a line under its tag that contains text. */
    private static void vendorLogged(String tag, String text) throws InterruptedException {
        // Matches by substring against every line logged so far under the tag, so an earlier
        // matching line also satisfies it; the second argument labels the wait.
        until(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text)), tag + ": " + text);
    }

    @Test
    public void attributionComesFromTheServer() throws Exception {
        // The count is taken first, so the check below holds however many attribute requests
        // earlier tests made.
        int asked = server.received("/attribute/attribute").size();
        SdkResult<String> attribution = new SdkResult<>();
        BranelinSDKCore.getInstance().startAttributeWithNew(activity, false, attribution);
        // Java evaluates arguments left to right, so value(20) waits for the callback and becomes
        // the assertion message before the returned JSON is parsed; the JSON must have at least
        // one key.
        assertTrue(attribution.value(20), new JSONObject(attribution.value).length() > 0);
        assertEquals(asked + 1, server.received("/attribute/attribute").size());
    }

    @Test
    public void gameEventsReachAppsFlyerFirebaseAndFacebook() throws Exception {
        BranelinSDKEvents.logCustomEvent("tutorialComplete", new HashMap<>(Collections.singletonMap("step", 3)));
        // The expected "{step=3}" is the HashMap's own toString form of the parameters.
        vendorLogged("AppsFlyerLib", "event tutorialComplete {step=3}");
        vendorLogged("FirebaseAnalytics", "tutorialComplete");
        vendorLogged("AppEventsLogger", "tutorialComplete");
        // The parameter's numeric type may differ after the event is recorded, so it is compared
        // through Number.
        assertEquals(3, ((Number) awaitEvent("tutorialComplete").get("step")).intValue());
    }

    @Test
    public void sdkInitStartsOceanAndHmAndOceanHearsTheRegistration() throws Exception {
        coldInit(Collections.<String, Object>singletonMap("gameContentVersion", "1.0.0"));
        vendorLogged("BDConvert", "init"); // Ocean started with toutiaoSDKConfig's app id
        awaitEvent("hmInit"); // HMW2APP of the online params
        // The registration line can only appear after a sign-in, so this follows the init checks.
        logIn(); // a new account
        vendorLogged("AppLog", "register DEVICE success=true");
    }

    /** Android creates the manifest's providers as the app starts; Robolectric only when asked. */
    private static void appStarts() {
        Robolectric.setupContentProvider(AdditionEventInitProvider.class);
    }

    @Test
    public void athenaStartsWithTheAppAndSendsTheGamesEvents() throws Exception {
        // Creating the provider is what starts the library, so this must come before waiting for
        // its init line.
        appStarts();
        vendorLogged("AthenaAnalytics", "init app 1001");
        Bundle data = new Bundle();
        data.putString("stage", "12");
        AthenaManager.sendEvent("stage_clear", data);
        vendorLogged("AthenaCust", "stage_clear");
    }

    @Test
    @Config(application = AYZMQApp.class)
    public void baiduStartsWithTheAppAndTakesThePrivacyConsent() throws Exception {
        appStarts();
        vendorLogged("BaiduAction", "init action set 12345");
        // Consent is posted on the default EventBus; the status line is expected only after this
        // post.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.AGREE_PRIVACY_POLICY));
        vendorLogged("BaiduAction", "privacy status 1");
    }

    @Test
    public void adMediationStartsAndAdRevenueReachesItsMilestone() throws Exception {
        Map<String, Object> configuration = new HashMap<>();
        // The adMediation value is itself a JSON string, and its taichi list sets the revenue
        // threshold of 0.5 for Ad_Revenue_Day_01.
        configuration.put("custom", Collections.singletonMap("adMediation",
                "{\"mediationType\":\"topon\",\"appId\":\"a1\",\"extra_appKey\":\"k1\",\"taichi\":[{\"Ad_Revenue_Day_01\":\"0.5\"}]}"));
        coldInit(configuration);
        assertEquals("topon", awaitEvent("ads_init_successful").get("mediationType"));

        Map<String, Object> impression = new HashMap<>();
        impression.put("ad_source", "pangle");
        impression.put("ad_format", "rewarded");
        impression.put("revenue", 0.3);
        GPLogRevenueManager.getInstance().logFirebaseRevenueEvent(activity, impression);
        // Two impressions of 0.3 add up to 0.6 and pass the 0.5 threshold, which one impression
        // alone would not; the event carries the threshold value 0.5, not the 0.6 total.
        GPLogRevenueManager.getInstance().logFirebaseRevenueEvent(activity, impression);
        vendorLogged("FirebaseAnalytics", "Ad_Impression_Revenue");
        assertEquals(0.5, ((Number) awaitEvent("Ad_Revenue_Day_01").get("value")).doubleValue(), 1e-9);
    }
}
