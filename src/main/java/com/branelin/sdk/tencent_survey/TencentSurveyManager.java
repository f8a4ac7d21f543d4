/*
 * Fetches survey info for the current character level from the server, caches the latest result
 * and passes it to waiting callbacks and to one long-lived listener. requestSurvey queues the
 * caller's callback and lets only one network call run at a time; callers that arrive while a call
 * is in flight only join the queue. Each response ends in dispatchSuccess or dispatchFailure, and
 * both empty the queue. openSurveyPage shows the cached link, and closing that page starts a fresh
 * request, so the cache is refreshed after each visit.
 */
package com.branelin.sdk.tencent_survey;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetTencentSurveyRequest;

import java.util.LinkedList;

import org.json.JSONObject;

public class TencentSurveyManager {
    private static final TencentSurveyManager instance = new TencentSurveyManager();

    public static TencentSurveyManager getInstance() {
        return instance;
    }

    /**
     * This flag is set under the callbacks lock and cleared in the network callbacks. While it is
     * true, new requests only enqueue.
     */
    private volatile boolean requesting;
    /**
     * The value stays null until the first success, so openSurveyPage returns false before then.
     */
    private volatile SurveyInfo surveyInfo;
    /**
     * The list doubles as the lock for the requesting check. It holds each distinct callback once,
     * because contains compares with equals.
     */
    private final LinkedList<OnRequestCallback> callbacks;
    private OnSurveyListener surveyListener;

    private TencentSurveyManager() {
        requesting = false;
        callbacks = new LinkedList<>();
    }

    /**
     * Returns true once the launch is posted to the main thread, not when the page has opened. The
     * link is read on the calling thread, so the page shows whatever was cached at call time.
     */
    public boolean openSurveyPage(Context context) {
        if (surveyInfo == null) {
            return false;
        }
        String link = surveyInfo.getLink();
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is installed just before start, so closing this page fires a
                // request with no callback. Its result updates the cache and reaches only
                // surveyListener.
                SurveyPageActivity.setFinishListener(new SurveyPageActivity.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        requestSurvey(null);
                    }
                });
                SurveyPageActivity.start(context, link);
            }
        });
        return true;
    }

    public void requestSurvey(OnRequestCallback requestCallback) {
        // Enqueuing and the requesting check share one lock, so a callback added during a flight
        // is drained by that flight's dispatch. For example, A calls and starts a request; B calls
        // before it returns, is queued and returns at once; both then receive the single result.
        synchronized (callbacks) {
            if (requestCallback != null && !callbacks.contains(requestCallback)) {
                callbacks.add(requestCallback);
            }
            if (this.requesting) {
                return;
            }
            this.requesting = true;
        }
        JSONObject jsonObject = new JSONObject();
        // The level is optional: if reading it throws, the body is sent as an empty JSON object.
        try {
            CharacterStartInfo startInfo = new CharacterStartInfo(ApplicationContextHolder.get());
            jsonObject.put("level", startInfo.getCharacterLevel());
        } catch (Exception e) {
        }

        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit()
                .create(GetTencentSurveyRequest.class)
                .getSurvey(HeaderManager.getInstance().getHeaderSign(jsonObject.toString()), jsonObject.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int lastRequestCount) {
                return 5000L;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // The flag is cleared before dispatch, so a callback that calls requestSurvey
                // again starts a new request instead of joining a queue that is about to be
                // emptied.
                requesting = false;
                dispatchFailure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                        .setDomainCode(-1).setDomainMessage(t+"").build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int lastRetryCount) {
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    requesting = false;
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) { // 检测是否是正确的状态码
                        SurveyInfo info = new Gson().fromJson(response.body().getData(), SurveyInfo.class);
                        dispatchSuccess(info);
                    } else {
                        SDKServerResponseState state = response.body().getState();
                        int code = state.getCode();
                        String msg = state.getMsg();
                        dispatchFailure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(code).setDomainMessage(msg).build());
                    }
                } else {
                    // Non-successful HTTP responses are routed through onFailure, so they reach
                    // callbacks with domain code -1 and the response text as the message.
                    onFailure(call, new Exception("request error:" + response));
                }
            }
        }, 3);
    }

    /**
     * Setting the listener also fires a request, so the listener hears onStart or onEnd for the
     * server's current state.
     */
    public void setSurveyListener(OnSurveyListener surveyListener) {
        this.surveyListener = surveyListener;
        requestSurvey(null);
    }

    /**
     * The result is cached even when null. The queue is emptied at each dispatch, so a callback
     * runs at most once per request.
     */
    private synchronized void dispatchSuccess(SurveyInfo info) {
        surveyInfo = info;
        LinkedList<OnRequestCallback> pending;
        synchronized (callbacks) {
            pending = new LinkedList<>(callbacks);
            callbacks.clear();
        }
        for (OnRequestCallback callback : pending) {
            if (callback != null) {
                callback.onSuccess(info);
            }
        }
        // The listener gets onEnd when there is no usable link, which covers both a null result
        // and an empty link.
        if (surveyListener != null) {
            if (info == null || TextUtils.isEmpty(info.getLink())) {
                surveyListener.onEnd();
            } else {
                surveyListener.onStart(info);
            }
        }
    }

    private synchronized void dispatchFailure(BranelinCoreError error) {
        LinkedList<OnRequestCallback> pending;
        synchronized (callbacks) {
            pending = new LinkedList<>(callbacks);
            callbacks.clear();
        }
        for (OnRequestCallback callback : pending) {
            if (callback != null) {
                callback.onFailed(error);
            }
        }
    }

    public static interface OnRequestCallback {
        void onSuccess(SurveyInfo surveyInfo);

        void onFailed(BranelinCoreError superaraError);
    }

    public static interface OnSurveyListener {
        void onStart(SurveyInfo surveyInfo);

        void onEnd();
    }
}
