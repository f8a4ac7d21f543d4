/*
 * Drives the real-name manager singleton after logIn and checks the statuses the test server
 * returns for identity checks, a minor's payment limits, heartbeat online time and a bind-state
 * query that is cached. Each helper starts an asynchronous call with a fresh Answer and blocks in
 * await, so the calls within a test run one after another. Every test logs in before its first
 * call to the manager.
 */
package com.branelin.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.sdk.Answer;
import com.branelin.sdk.FeatureTest;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo.BranelinSDKRealNameStatus;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

/** Real name and anti-addiction against the stand-in server's PRC rules (FeatureRoutes). */
public class RealNameTest extends FeatureTest {
    /** Resident ids with valid check digits: born 1990-03-07 (adult) and 2014-06-01 (aged 8-15). */
    private static final String ADULT = "110101199003070011", MINOR = "110101201406010021";
    private final BranelinSDKRealNameManager realName = BranelinSDKRealNameManager.getInstance();

    /**
     * Blocks until the manager hands the account's current info to the Answer; await infers its
     * result type from the method's return type.
     */
    private BranelinSDKRealNameInfo query() throws InterruptedException {
        Answer<Object> answer = new Answer<>();
        realName.queryRealnameInfo(answer);
        return answer.await();
    }

    /**
     * Sends the name and resident id and blocks for the outcome; a refusal comes back as an info
     * object with a refusal status, not as an exception.
     */
    private BranelinSDKRealNameInfo authenticate(String name, String id) throws InterruptedException {
        Answer<Object> answer = new Answer<>();
        realName.realnameAuthentication(name, id, answer);
        return answer.await();
    }

    @Test
    public void queryThenAuthenticateVerifiesTheAccount() throws Exception {
        logIn();
        assertEquals(BranelinSDKRealNameStatus.NotAuthentication, query().getStatus());
        BranelinSDKRealNameInfo verified = authenticate("张三", ADULT);
        assertEquals(BranelinSDKRealNameStatus.Verified, verified.getStatus());
        assertEquals("1990-03-07", verified.getBirthday());
        // The age is compared with realAge of the same birthday, not with a fixed number, so the
        // assertion does not change as time passes.
        assertEquals(realName.realAge("1990-03-07"), realName.getAge());
        assertEquals(BranelinSDKRealNameStatus.Verified, query().getStatus());
    }

    @Test
    public void refusedAuthenticationsComeBackAsTheirStatus() throws Exception {
        logIn();
        // The adult id with its last digit changed fails the check digit, so the status is
        // IDIllegal.
        assertEquals(BranelinSDKRealNameStatus.IDIllegal, authenticate("张三", "110101199003070012").getStatus());
        // A one-character name with a valid id is refused as VerifyFailed.
        assertEquals(BranelinSDKRealNameStatus.VerifyFailed, authenticate("张", ADULT).getStatus());
        // This first authentication succeeds; repeating it for the same id then gives IDExist,
        // which still carries the birthday.
        authenticate("张三", ADULT);
        BranelinSDKRealNameInfo again = authenticate("张三", ADULT);
        assertEquals(BranelinSDKRealNameStatus.IDExist, again.getStatus());
        assertEquals("1990-03-07", again.getBirthday());
    }

    @Test
    public void aMinorsPaymentIsCheckedAgainstTheLimits() throws Exception {
        logIn();
        authenticate("李四", MINOR);
        Answer<Object> once = new Answer<>();
        realName.fetchPaidAmount(6000, once); // fen; aged 8-15 pay at most 50 CNY at once
        BranelinSDKRealnamePaidAmountInfo tooMuch = once.await();
        assertEquals(BranelinSDKRealnamePaidAmountInfo.Status.FORBIDDEN_ONCE_EXCEED_LIMIT, tooMuch.getStatus());
        Answer<Object> small = new Answer<>();
        // 3000 fen is 30 CNY, under the single-payment cap for this age band, so the status is
        // NORMAL.
        realName.fetchPaidAmount(3000, small);
        assertEquals(BranelinSDKRealnamePaidAmountInfo.Status.NORMAL, small.<BranelinSDKRealnamePaidAmountInfo>await().getStatus());
    }

    @Test
    public void heartbeatsReportTheOnlineTime() throws Exception {
        logIn();
        authenticate("张三", ADULT);
        Answer<Object> once = new Answer<>();
        realName.heartBeatOnceImmediately(once);
        BranelinSDKRealnameHeartBeat first = once.await();
        assertEquals(BranelinSDKRealnameHeartBeat.Status.NORMAL, first.getStatus());

        // openPrevention starts the repeating heartbeat on the main looper; closePrevention in
        // finally stops it even if the wait fails.
        realName.openPrevention();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the loop's second round
            // until polls because the loop's report arrives asynchronously; the total must have
            // grown by at least the 60 idled seconds over the first heartbeat.
            until(() -> realName.getTotalOnlineTime() >= first.getTotalTime() + 60, "the loop's report");
        } finally {
            realName.closePrevention();
        }
    }

    @Test
    public void tapTapBindStateComesFromTheServerThenTheCache() throws Exception {
        logIn();
        Answer<Object> answer = new Answer<>();
        realName.queryTapTapBindPhoneState(answer);
        JSONObject state = new JSONObject(answer.<String>await());
        assertTrue(state.toString(), realName.getTapTapBindInfo().isEnable());
        // Counts the bind-config requests after the first query so the second query can be shown
        // to add none.
        int requests = server.received("/taptap/bindConfig").size();
        Answer<Object> cached = new Answer<>();
        realName.queryTapTapBindPhoneState(cached);
        // The second answer equals the first JSON text and no new request reaches the server, so
        // it comes from the cache.
        assertEquals(state.toString(), cached.await());
        assertEquals(requests, server.received("/taptap/bindConfig").size());
    }
}
