/*
 * Checks retryEnqueue against the local test server and against a port with nothing listening.
 * Recorder keeps the final response or failure, opens its latch on either, and collects each
 * intermediate retry count. A zero retry delay keeps the failing case quick. The good call must
 * reach the server once with no retries; the refused one makes three attempts.
 */
package com.valderia.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valderia.core.network.routers.AnalysisFetchServerTimeRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SDKRetrofitHelperTest {

    /** Records what retryEnqueue reports; the latch opens on the final onResponse or onFailure. */
    private static class Recorder implements SDKRetrofitHelper.RetryCallback<SDKServerResponse> {
        /**
         * One count suffices: each enqueue ends in either onResponse or onFailure.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Response<SDKServerResponse>> response = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        /**
         * Synchronized so additions from callback threads are visible to the test thread.
         */
        final List<Integer> retries = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> r) {
            response.set(r);
            done.countDown();
        }

        @Override
        public void onFailure(Call<SDKServerResponse> call, Throwable t) {
            failure.set(t);
            done.countDown();
        }

        @Override
        public long onRetryDelay(int retriedCount) {
            // No wait between tries.
            return 0;
        }

        @Override
        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retriedCount) {
            retries.add(retriedCount);
        }

        void await() throws InterruptedException {
            // Fails the test if neither final callback arrives within 20 seconds.
            assertTrue("no final callback", done.await(20, TimeUnit.SECONDS));
        }
    }

    private static Call<SDKServerResponse> timeCall(retrofit2.Retrofit retrofit) {
        return retrofit.create(AnalysisFetchServerTimeRequest.class)
                .fetchServerTime(new HashMap<String, String>(), new HashMap<String, String>());
    }

    @Test
    public void serverTimeIsParsedAndRefusedConnectionIsRetriedThenFails() throws Exception {
        SdkServer server = SdkServer.start(SdkServer.DEFAULT_PORT);
        // Counts earlier /time requests so the check below sees exactly one new one.
        int before = server.received("/time").size();

        Recorder ok = new Recorder();
        SDKRetrofitHelper.getInstance().retryEnqueue(timeCall(CoreUrlManager.getAnalysisRetrofit()), ok, 3);
        ok.await();
        assertEquals(before + 1, server.received("/time").size());
        SDKServerResponse body = ok.response.get().body();
        assertNotNull(body);
        assertTrue(SDKRetrofitHelper.isSucceedState(body.getState()));
        long timestamp = new JSONObject(body.getData()).getLong("timestamp");
        assertTrue(timestamp > 0);
        // getData and getOriginData both carry the same timestamp.
        assertEquals(timestamp, new JSONObject(body.getOriginData()).getLong("timestamp"));
        assertTrue(ok.retries.isEmpty());

        int closedPort;
        // Port 0 picks a free port; once the socket closes nothing listens there, so connections
        // are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        Recorder refused = new Recorder();
        SDKRetrofitHelper.getInstance().retryEnqueue(
                timeCall(CoreUrlManager.getRetrofitFromUrl("http://127.0.0.1:" + closedPort + "/")), refused, 3);
        refused.await();
        // 3 tries: two reported as retry failures, the last one as the failure
        assertEquals(Arrays.asList(1, 2), refused.retries);
        // The third failure goes to onFailure, and no response is ever set.
        assertNotNull(refused.failure.get());
        assertNull(refused.response.get());
    }
}
