/*
 * Looks up a tourist id for a device by sending its Android id to the account service and passing
 * the parsed id, or an error, to a listener. fetchValidTouristId first builds the body with
 * buildRequestBody. Any failure while building is reported to the listener and ends the call.
 * Otherwise the request goes to SDKRetrofitHelper.retryEnqueue, whose callback sorts the outcome
 * into an HTTP failure, a failing server state, a parse failure, a transport failure or a success.
 * Each outcome is reported through the listener's onSuccess or onError when a listener is given.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FindTouristRequest;

import org.json.JSONObject;

public class CmdFindTourist {
    /**
     * Puts the Android id and the current time in whole seconds into a JSON object; for example,
     * 1700000123456 ms becomes 1700000123. The object then goes through WebUtil.encryptSHA256
     * before it is serialized, so whatever that call adds or changes is part of the returned
     * string.
     */
    private String buildRequestBody(String androidId) throws Exception {
        JSONObject requestJson = new JSONObject();
        requestJson.put("android_id", androidId);
        requestJson.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(requestJson);
        return requestJson.toString();
    }

    /**
     * The body is only built when a listener is given. With a listener, an empty body or any
     * exception while building ends the call with code 10031 in the client domain, and no request
     * is sent.
     */
    public void fetchValidTouristId(String androidId, CmdFindTouristListener listener) {
        String requestBody = null;
        if (listener != null) {
            try {
                requestBody = buildRequestBody(androidId);
                // Catches the case where building returns without throwing but yields nothing, so
                // the request is not sent with an empty body.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onError(BranelinSDKError.newBuilder(10031)
                            .setClientMessage("findTouristNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                listener.onError(BranelinSDKError.newBuilder(10031)
                        .setClientMessage("findTouristNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }
        // The request carries the shared header map and the body. The trailing 1 is handed to
        // retryEnqueue together with the callback.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getAccountRetrofit().create(FindTouristRequest.class)
                        .findTourist(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Success needs two checks: the HTTP status must be successful, and then
                        // the state in the body must pass isSucceedState. A successful HTTP reply
                        // with a failing state is reported as code 100008, carrying the server's
                        // own code and message.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String touristId = null;
                                try {
                                    // A blank data field is not an error: the listener then gets
                                    // onSuccess with a null id. A JSON object without "touristId"
                                    // gives an empty string through optString.
                                    if (!StringUtil.isBlank(response.body().getData())) {
                                        JSONObject jsonObject = new JSONObject(response.body().getData());
                                        touristId = jsonObject.optString("touristId");
                                    }
                                    if (listener != null) {
                                        listener.onSuccess(touristId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onError(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("findTouristParamsParseError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.onError(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("findTouristNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            // Non-2xx replies use code 100009, with the HTTP status as the domain
                            // code. The message falls back to an empty string when there is no
                            // body.
                            if (listener != null) {
                                listener.onError(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("findTouristNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("findTouristNetworkError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }

                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Returns 5000 for every retry count, so the wait does not grow between
                        // attempts.
                        return 5000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 1);
    }

    /**
     * Receives the result of fetchValidTouristId. onSuccess may get null or an empty string when
     * the server sends no usable id.
     */
    public interface CmdFindTouristListener {
        void onSuccess(String touristId);

        void onError(BranelinSDKError error);

    }
}
