/*
 * Calls the SDK's game-service managers against the local SdkServer and checks both what comes
 * back and what the server received. Results arrive either through SdkResult, waited on with a
 * timeout in seconds, or through Answer, whose one object is a payload or an error, so tests
 * branch on its type. Most tests sign in first so that requests carry an account. The expected
 * data (rank page, reward, survey link, active code, term URLs) are the server's fixed responses.
 */
package com.branelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.SdkResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.cloud.CloudFileManager;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.rank.RankManager;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.tencent_survey.SurveyInfo;
import com.branelin.sdk.tencent_survey.SurveyPageActivity;
import com.branelin.sdk.tencent_survey.TencentSurveyManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.activity.MyWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import sdkserver.SdkServer;

/** Redeem, rank, cloud save, survey, push, the active code and the terms pages, after init and sign-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameServicesTest extends FeatureTest {
    /**
     * The loopback address and default port of the local server; the term page URLs below are
     * built on it.
     */
    private static final String HOST = "http://127.0.0.1:" + SdkServer.DEFAULT_PORT;

    /**
     * Returns Object because the answer is a JSON string on success or a BranelinSDKError on
     * failure.
     */
    private Object redeem(String code) throws InterruptedException {
        Answer<String> answer = new Answer<>();
        RedeemManager.getInstance().getRedeem(code, answer);
        return answer.await();
    }

    @Test
    public void redeemCodeIsSentAndItsRewardComesBackOnce() throws Exception {
        logIn();
        JSONObject reward = new JSONObject((String) redeem("VIP7DAYS"));
        assertEquals("VIP7DAYS", reward.getString("code"));
        assertEquals(7, reward.getJSONArray("rewards").getJSONObject(0).getInt("count"));
        // Besides the reply, the request body that reached the server must carry the code that was
        // sent.
        assertEquals("VIP7DAYS", new JSONObject(server.received("/redeem/redeemCode").get(0).body()).getString("code"));

        // A reused code and an unknown code both fail with client code 100008; only the domain
        // message tells them apart.
        BranelinSDKError again = (BranelinSDKError) redeem("VIP7DAYS");
        assertEquals(100008, again.getClientCode());
        BranelinSDKError wrong = (BranelinSDKError) redeem("NO-SUCH-CODE");
        assertEquals(100008, wrong.getClientCode());
        // The message is also the assertion's text, so a failure shows what the server said.
        assertTrue(wrong.getDomainMessage(), wrong.getDomainMessage().contains("invalid"));
    }

    @Test
    public void leaderboardPageComesFromTheServer() throws Exception {
        SdkResult<String> rank = new SdkResult<>();
        // The reply holds 2 entries out of a total of 5, and the player's own rank of 3 comes
        // separately in self.
        RankManager.getInstance().getRankQuery("10000003", 1, 2, rank);
        JSONObject page = new JSONObject(rank.value(20));
        assertEquals(5, page.getInt("total"));
        assertEquals("Ayla", page.getJSONArray("list").getJSONObject(0).getString("name"));
        assertEquals(2, page.getJSONArray("list").length());
        assertEquals(3, page.getJSONObject("self").getInt("rank"));
    }

    @Test
    public void cloudSaveReadsBackWhatWasSaved() throws Exception {
        String uid = logIn();
        SdkResult<String> empty = new SdkResult<>();
        CloudFileManager.getInstance().getCloudFile(uid, empty);
        // Before any save, the server reports file version 0.
        assertEquals(0, new JSONObject(empty.value(20)).getInt("fileVersion"));

        SdkResult<String> save = new SdkResult<>();
        CloudFileManager.getInstance().saveCloudFile(uid, 1, "{\"stage\":12}", save);
        save.value(20);
        SdkResult<String> read = new SdkResult<>();
        CloudFileManager.getInstance().getCloudFile(uid, read);
        assertEquals("{\"stage\":12}", new JSONObject(read.value(20)).getString("fileData"));

        SdkResult<String> stale = new SdkResult<>();
        // A second save with version 1 again is rejected; await(20) is used instead of value(20)
        // because the call is expected to fail and its error field is read.
        CloudFileManager.getInstance().saveCloudFile(uid, 1, "{\"stage\":3}", stale);
        assertEquals(100008, stale.await(20).error.getClientCode());
    }

    @Test
    public void surveyOfTheCharactersLevelOpensItsPage() throws Exception {
        String uid = logIn();
        // Records the character at level 12; the survey request uses this level.
        BranelinSDKEvents.logPlayerInfo(activity, "Ayla", "role-1", 12, "Realm 1", "s1", null);
        Answer<Object> answer = new Answer<>();
        TencentSurveyManager.getInstance().requestSurvey(answer);
        SurveyInfo survey = answer.await();
        // The link carries the signed-in uid and the recorded level.
        assertEquals("https://survey.example/s/branelin-player?uid=" + uid + "&level=12", survey.getLink());

        assertTrue(TencentSurveyManager.getInstance().openSurveyPage(activity));
        SurveyPageActivity page = open(started());
        // The page's web view must load exactly the link the request returned.
        assertEquals(survey.getLink(), shadowOf(webView(page)).getLastLoadedUrl());
        screenshot(page.getWindow().getDecorView(), "survey_page");
    }

    @Test
    public void belowTheSurveyLevelThereIsNoPage() throws Exception {
        logIn();
        // Level 3 is below the level the server hands out a survey for.
        BranelinSDKEvents.logPlayerInfo(activity, "Ayla", "role-1", 3, "Realm 1", "s1", null);
        Answer<Object> answer = new Answer<>();
        TencentSurveyManager.getInstance().requestSurvey(answer);
        // The server returns no link, so openSurveyPage has nothing to open and returns false.
        assertEquals("", answer.<SurveyInfo>await().getLink());
        assertFalse(TencentSurveyManager.getInstance().openSurveyPage(activity));
    }

    @Test
    public void friendPushReachesTheServer() throws Exception {
        logIn();
        Answer<String> push = new Answer<>();
        BranelinSDKPushManager.getInstance().friendPush(Arrays.asList("10000002", "10000004"), "Raid", "Join me", push);
        // A successful push answers with an id that starts with push_.
        assertTrue(push.<String>await().startsWith("push_"));
        // The last friendPush request on the server is the one this call sent.
        JSONObject sent = new JSONObject(server.received("/push/friendPush").get(server.received("/push/friendPush").size() - 1).body());
        assertEquals("Raid", sent.getString("title"));

        Answer<String> nobody = new Answer<>();
        BranelinSDKPushManager.getInstance().friendPush(Collections.<String>emptyList(), "Raid", "Join me", nobody);
        // With no recipients the call fails with a BranelinCoreError instead of a push id.
        assertTrue(nobody.await() instanceof BranelinCoreError);
    }

    @Test
    public void localNotificationTimesAreCheckedAndClamped() {
        BranelinSDKPushManager push = BranelinSDKPushManager.getInstance();
        BranelinSDKLocalMsg late = new BranelinSDKLocalMsg("Energy full", "2026-12-24", "25", "75");
        // Hour 25 and minute 75 are accepted but clamped in place on the message object, to 23 and
        // 59.
        assertTrue(push.addLocalNotification(activity, late));
        assertEquals("23", late.getHour());
        assertEquals("59", late.getMin());
        // A non-integer hour such as 8.5 is rejected, as is the empty title on the next line.
        assertFalse(push.addLocalNotification(activity, new BranelinSDKLocalMsg("Energy full", "2026-12-24", "8.5", "0")));
        assertFalse(push.addLocalNotification(activity, new BranelinSDKLocalMsg("", "2026-12-24", "8", "0")));
    }

    @Test
    public void activeCodeComesWithTheOnlineParams() {
        // No sign-in is needed: the active code comes with the online parameters fetched at init.
        assertEquals("BRANELIN-CBT", ActiveCodeManager.getInstance().getActiveCode());
    }

    @Test
    public void termsAndPrivacyPagesOpenTheirUrls() throws Exception {
        // The first two pages are only checked through the uri extra of their intents; the privacy
        // page is opened to check what its web view loads.
        TermManager.getInstance().showUserPolicyWebView(activity);
        Intent terms = started();
        assertEquals(HOST + "/terms/service.html", terms.getStringExtra("uri"));
        TermManager.getInstance().showDeleteAccountWebView(activity);
        assertEquals(HOST + "/terms/delete.html", started().getStringExtra("uri"));
        TermManager.getInstance().showPrivacyPolicyWebView(activity);
        MyWebViewActivity privacy = open(started());
        assertEquals(HOST + "/terms/privacy.html", shadowOf(webView(privacy)).getLastLoadedUrl());
        screenshot(privacy.getWindow().getDecorView(), "privacy_page");
    }
}
