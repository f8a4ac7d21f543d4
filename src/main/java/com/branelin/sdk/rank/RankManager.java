/*
 * Fetches one page of a user's ranking from the SDK server through a lazily created singleton.
 * getRankQuery builds a JSON body of uid, page, size and a timestamp in seconds, passes it to
 * WebUtil.encryptSHA256, and sends it as a string with the shared header map through a
 * RankQueryRequest created from SdkUrlManager's origin Retrofit. The call goes to retryEnqueue
 * with a count of 3 and a fixed 5000 ms delay. The outcome reaches the optional callback either as
 * the response data string or as an error coded 100008, 100009 or 100010.
 */
package com.branelin.sdk.rank;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RankQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RankManager {

    private RankManager() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches Instance, and JVM class
     * initialization runs that creation only once.
     */
    private static class Instance {
        private static RankManager instance = new RankManager();
    }

    /**
     * Each put has its own try, so a failure on one key does not stop the later keys from being
     * added.
     */
    private JSONObject buildRankParams(String uid, int page, int size) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            param.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Milliseconds are divided down to whole seconds, so 12345678 ms becomes 12345.
            param.put("timestamp", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call's return value is not used, and the same param object is returned afterwards.
        WebUtil.encryptSHA256(param);
        return param;
    }

    public static RankManager getInstance() {
        return Instance.instance;
    }


    /**
     * resultCallback may be null, in which case the request still runs but its outcome is dropped.
     */
    public void getRankQuery(String uid, int page, int size, BranelinSDKCallback<String> resultCallback) {
        JSONObject params = buildRankParams(uid, page, size);
        LogUtil.d("RankManager getRankQuery request param:" + params);
        RankQueryRequest rankQueryRequest = SdkUrlManager.getOriginRetrofit().create(RankQueryRequest.class);
        Call<SDKServerResponse> call = rankQueryRequest.rankQuery(HeaderManager.getInstance().getHeadersMap(), params.toString());

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx HTTP status alone is not success; the server's own state in the body
                    // must also pass isSucceedState.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String result = response.body().getData();
                        LogUtil.d("RankManager getRankQuery result:" + result);
                        if (resultCallback != null) {
                            resultCallback.success(result);
                        }
                    } else {
                        if (resultCallback != null) {
                            // Code 100008 means HTTP succeeded but the server state failed, so the
                            // server's state code and message are carried over.
                            resultCallback.failure(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }

                    }
                } else {
                    if (resultCallback != null) {
                        // Code 100009 covers non-2xx statuses: the domain code is the HTTP status,
                        // and the message is the body text or an empty string when there is no
                        // body.
                        resultCallback.failure(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("onLineParamNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Code 100010 covers transport failures, with the throwable attached instead of a
                // domain code.
                if (resultCallback != null) {
                    resultCallback.failure(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("onLineParamNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            // Left empty, so failures between retries reach no callback.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCnt) {
            }

            @Override
            public long onRetryDelay(int retryCnt) {
                // Returns the same delay whatever retryCnt is, so there is no backoff.
                return 5000;
            }
        }, 3);
    }
}
