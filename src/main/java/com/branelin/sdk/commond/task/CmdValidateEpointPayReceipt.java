/*
 * Sends one Epoint payment id to the purchase server and reports the outcome to the caller's
 * callback. The body is a JSON object with a single paymentId field, and the same body text is
 * passed to HeaderManager.getHeaderSign to make the headers. Headers and body are therefore built
 * from identical content. Failures use 100010 for a transport error, 100009 for a non-success HTTP
 * status and 100008 for a server state that is not a success.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateEpointReceiptRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validates an Epoint payment with the purchase server and reports through a BranelinSDKCallback,
 * passing null on success.
 */
public class CmdValidateEpointPayReceipt {
    /**
     * callback is used without null checks in every branch, so it must not be null.
     */
    public void validate(String paymentId, final BranelinSDKCallback<String> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("paymentId",paymentId);
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked on the caller's thread, before any
            // request exists.
            throw new RuntimeException(e);
        }

        Call<SDKServerResponse> call = SdkUrlManager
                                               .getPurchaseRetrofit().create(ValidateEpointReceiptRequest.class)
                                               .validate(HeaderManager.getInstance().getHeaderSign(object.toString()),  object.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                BranelinSDKError branelinError = BranelinSDKError.newBuilder(100010)
                                                         .setClientMessage("validateEpointReceiptNetworkError")
                                                         .setException(t)
                                                         .setErrorDomain("SDKErrorDomainSDKServer")
                                                         .build();
                callback.failure(branelinError);
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    LogUtil.i("startAccessServer--response-success");
                    // A 2xx reply still needs a succeeding server state to count as validated.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {

                        LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                        callback.success(null);
                    } else {
                        LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());
                        BranelinSDKError branelinError = BranelinSDKError.newBuilder(100008)
                                                                 .setClientMessage("validateEpointReceiptNetworkError")
                                                                 .setDomainCode(response.body().getState().getCode())
                                                                 .setDomainMessage(response.body().getState().getMsg())
                                                                 .setErrorDomain("SDKErrorDomainSDKServer")
                                                                 .build();
                        callback.failure(branelinError);
                    }

                } else {
                    LogUtil.i("startAccessServer--response-fail");
                    BranelinSDKError branelinError = BranelinSDKError.newBuilder(100009)
                                                             .setClientMessage("validateEpointReceiptNetworkError")
                                                             .setDomainCode(response.code())
                                                             .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                             .setErrorDomain("SDKErrorDomainSDKServer")
                                                             .build();

                    callback.failure(branelinError);
                }
            }

            @Override
            public long onRetryDelay(int retry) {
                // No wait between retries of this call; 1 is passed as the last argument of
                // retryEnqueue.
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

            }
        }, 1);

    }
}
