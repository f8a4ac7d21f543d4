/*
 * Uploads batches of analytics events and fetches a server timestamp, both signed through
 * WebUtil.encrypt with a mask key that is read from GlobalSettingImpl once and then cached. Event
 * lists become one JSON array and, when the caller is on the main thread, are posted from a
 * background thread. The string overload does the work under a class-wide lock: it gzips the body
 * when allowed, builds the headers and reports the outcome through UploadCallback. initServerTime
 * stores the server timestamp together with the local time at which it arrived, and callers read
 * both through the getters. Compression state is static, so one compression failure affects every
 * later upload in the process.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.config.GlobalSettingImpl;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.valderia.core.network.routers.AnalysisFetchServerTimeRequest;
import com.valderia.core.network.routers.AnalysisUploadRequest;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.DebugInfoUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.GzipUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

    /**
     * Cleared for good once compression throws or yields no bytes; after that every upload is sent
     * as plain JSON.
     */
    private static boolean zipAvailable = true;
    private static final boolean debugFlag = false;
    /**
     * Starts true and only ever goes false, and the exception branch clears it too, so
     * SDK_eventZipError is logged at most once per process.
     */
    private static boolean zipErrorReported = true;

    /**
     * Reads the configured key only on the first call and stores it in the static maskKey; if that
     * first call happens before GlobalSettingImpl.inject, the literal fallback is kept for the
     * rest of the process.
     */
    private String getMaskKey() {
        if (null == maskKey) {
            if (!StringUtil.isBlank(GlobalSettingImpl.getInstance().getPostMaskKey())) {
                maskKey = GlobalSettingImpl.getInstance().getPostMaskKey();
            } else {
                maskKey = "YOUR_POST_MASK_KEY";
            }
        }
        return maskKey;
    }

    /**
     * Holder class: the singleton is created when getInstance first touches it, and class
     * initialisation runs that creation only once.
     */
    static class Instance {
        static UploadManager instance = new UploadManager();
    }

    public static UploadManager getInstance() {
        return Instance.instance;
    }

    private UploadManager() {
    }

    /**
     * Both stay 0 until a time response arrives; clientTime is set only when the parsed serverTime
     * is non-zero, so a non-zero clientTime marks a pair taken together.
     */
    long serverTime = 0;
    long clientTime = 0;

    public long getClientTime() {
        return clientTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    boolean sendDisabled = false;
    static String maskKey = null;

    /**
     * Asynchronous: it returns at once and the fields change later in the callback. A
     * LinkedHashMap keeps cgi ahead of timestamp when WebUtil.encrypt processes them.
     */
    public void initServerTime(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cgi", AnalyzeUtil.getCGI(context));
        long nowTime = AnalyzeUtil.getTimeStamp();
        params.put("timestamp", String.valueOf(nowTime));
        WebUtil.encrypt(params, "key", getMaskKey());
        Call<SDKServerResponse> call = CoreUrlManager.getAnalysisRetrofit().create(AnalysisFetchServerTimeRequest.class).fetchServerTime(HeaderManager.getInstance().getHeadersMap(), params);
        // The retry helper is given 3 and a delay of 200 for every attempt; the failure callbacks
        // do nothing, so a failed fetch leaves both times unchanged.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject result = new JSONObject(response.body().getOriginData());
                        // optLong falls back to the current value, so a response without a
                        // timestamp field keeps the last server time.
                        serverTime = result.optLong("timestamp", serverTime);
                        LogUtil.i(JMData.TAG, "init service time success:" + serverTime);
                        if (0 != serverTime) {
                            clientTime = AnalyzeUtil.getTimeStamp();
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(JMData.TAG, "init service time error:" + e);
                }

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {
            }

            @Override
            public long onRetryDelay(int retryTimes) {
                return 200;
            }
        }, 3);
    }

    public interface UploadCallback {
        void onSucceed();
        void onFail(Exception e);
    }

    public void sendEvent(final Context context, final List<Event> events, final UploadCallback callback) {

        // The array is built on the caller's thread, so the events list is read before any thread
        // switch.
        final JSONArray jsonArray = new JSONArray();
        for (Event event : events) {
            jsonArray.put(event.getData());
        }

        // Keeps network work off the main thread; from a worker thread the upload runs inline on
        // that thread.
        if (ThreadUtil.isOnMainThread()) {
            ThreadUtil.runInBackground(new Runnable() {

                @Override
                public void run() {
                    sendEvent(context, jsonArray.toString(), callback);
                }
            });

        } else {
            sendEvent(context, jsonArray.toString(), callback);
        }

    }

    /**
     * Callers must pass a non-null callback; it is not called at all when the body is blank or
     * sending is disabled.
     */
    public void sendEvent(final Context context, final String body, final UploadCallback callback) {

        // Locking on the class serialises preparation and enqueueing of uploads, which also guards
        // the static compression flags.
        synchronized (UploadManager.class) {
            if (sendDisabled || StringUtil.isBlank(body)) {
                return;
            }
            try {
                LogUtil.d(JMData.TAG, "zip sendEvent: puid="
                        + GlobalSettingImpl.getInstance().getPuid());

                if (AppUtils.isDebugApp(AppUtils.getApp())) {
                    LogUtil.d(JMData.TAG, "Events to be send:" + body);
                }
                int zipSize = 0;
                byte[] gzipData = null;
                // When this debug check returns true, compression is skipped and zipSize stays 0,
                // so the body goes out as JSON.
                boolean zip = DebugInfoUtil.isBebugEnable(context);
                if (!zip) {
                    if (zipAvailable) {
                        try {
                            gzipData = GzipUtil.compressForGzip(body);
                            zipAvailable = true;
                        } catch (Exception e) {
                            zipAvailable = false;
                            zipErrorReported = false;
                            // Log event
                            AnalyzeManager.getInstance().onCustomEvent("SDK_eventZipError", null);

                        }
                    }
                    // A null or empty gzip result counts as failure: zipSize 0 selects the JSON
                    // headers and body below.
                    zipSize = null != gzipData ? gzipData.length : 0;
                    if (0 == zipSize && zipErrorReported) {
                        zipErrorReported = false;
                        zipAvailable = false;
                        // Log event
                        AnalyzeManager.getInstance().onCustomEvent("SDK_eventZipError", null);
                    }
                }
                Map<String, String> params = new LinkedHashMap<>();
                params.put("cgi", AnalyzeUtil.getCGI(context));
                long nowTime = AnalyzeUtil.getTimeStamp();
                params.put("timestamp", String.valueOf(nowTime));

                //add body param
                params.put("body", body);
                // The body was added only so that encrypt sees it; it is removed right after, so
                // it travels as the request body, not as a parameter.
                WebUtil.encrypt(params, "key", getMaskKey());
                params.remove("body");
                LogUtil.d(JMData.TAG, "post params:" + params);

                String url = CoreUrlManager.getAnalyzeFlow();
                Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
                // Copies into a new map and drops blank values, so the fixed headers below do not
                // change the map HeaderManager returned.
                Map<String, String> header2 = new HashMap<>();

                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (!StringUtil.isBlank(entry.getValue())) {
                        header2.put(entry.getKey(), entry.getValue());
                    }
                }

                header2.put("User-agent", "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16S) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.98 Mobile Safari/537.36");
                header2.put("Upgrade-Insecure-Requests", "1");
                header2.put("Accept", "application/json");
                header2.put("Accept-Encoding", "deflate, sdch");
                header2.put("Accept-Language", "zh-CN,zh;q=0.8");
                // Content-length matches the bytes sent: the gzip length, or the string in the
                // platform default encoding, for example 4 for the body [{}].
                if (zipSize > 0) {
                    header2.put("Content-Type", "application/octet-stream");
                    header2.put("Content-length", String.valueOf(zipSize));
                } else {
                    header2.put("Content-Type", "application/json");
                    header2.put("Content-length", String.valueOf(body.getBytes().length));
                }
                RequestBody requestBody = null;
                if (!TextUtils.isEmpty(body)) {
                    requestBody = zipSize > 0 ?
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzipData) :
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
                }

                // The target URL comes from CoreUrlManager.getAnalyzeFlow() and is handed to
                // uploadEvents on each call.
                Call<SDKServerResponse> call = CoreUrlManager.getAnalysisRetrofit().create(AnalysisUploadRequest.class).uploadEvents(url, header2, params, requestBody);
                SDKRetrofitHelper.getInstance().syncEnqueue(call, new Callback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // A non-successful response goes to onFail with the body's raw data as the
                        // message, or an empty message when there is no body.
                        if (response.isSuccessful()) {
                            LogUtil.i(JMData.TAG, "sendEvent succeed ");
                            callback.onSucceed();
                        } else {
                            LogUtil.i(JMData.TAG, "sendEvent fail ");
                            callback.onFail(new Exception(response.body() == null ? "" : response.body().getOriginData()));
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.d(JMData.TAG, "sendEvent onFailure:" + t);
                        callback.onFail(new Exception(t));
                    }
                });


            } catch (Exception e) {
                // Any exception while building the request is passed to the callback, so callers
                // get onFail rather than a thrown error.
                e.printStackTrace();
                LogUtil.d(JMData.TAG, "sendEvent fail " + e.getMessage());
                callback.onFail(e);
            }
        }
    }


}
