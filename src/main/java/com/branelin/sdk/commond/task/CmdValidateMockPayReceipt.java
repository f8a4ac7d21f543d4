/*
 * Builds a one-field JSON body from the payment id and sends it with a sign computed from that
 * same string. The outcome goes to BranelinSDKCallback, with success(null) on a good state and
 * failure carrying a BranelinSDKError otherwise. There is no resend on specific state codes, and
 * onRetryDelay returns zero.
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
import com.branelin.sdk.network.routers.ValidateMockReceiptRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a payment id to the mock validation endpoint and reports through a BranelinSDKCallback.
 */
public class CmdValidateMockPayReceipt {

    /**
     * Runs one validation per call and keeps no state between calls.
     */
    public void validate(String paymentId, final BranelinSDKCallback<String> callback){
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("paymentId", paymentId);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so the caller sees an exception instead of a
            // callback.
            throw new RuntimeException(e);
        }
        // requestBody.toString() is called twice, once for the sign and once for the body. The
        // trailing 1 and the zero delay from onRetryDelay are passed to retryEnqueue.
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(ValidateMockReceiptRequest.class)
                        .validate(HeaderManager.getInstance().getHeaderSign(requestBody.toString()), requestBody.toString())
                        ,new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Only a 2xx reply has its state checked; any other status gives error
                        // 100009.
                        if (response.isSuccessful()) {
                            LogUtil.i("startAccessServer--response-success");
                            //判断状态码
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) { //请求状态码判断
                                LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                                // Success passes null, so the callback receives no string payload.
                                callback.success(null);
                            } else {
                                LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());
                                // A failing server state is reported as 100008 with the state's
                                // code and message.
                                callback.failure(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("validateEpointReceiptNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            LogUtil.i("startAccessServer--response-fail");
                            // The HTTP status becomes the domain code, and the message is the
                            // body's toString, or empty when the body is null.
                            callback.failure(BranelinSDKError.newBuilder(100009)
                                    .setClientMessage("validateEpointReceiptNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body()==null?"":response.body().toString())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                        e.printStackTrace();
                        // A transport failure is reported as 100010 with the throwable attached.
                        callback.failure(BranelinSDKError.newBuilder(100010)
                                .setClientMessage("validateEpointReceiptNetworkError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

                    }

                    @Override
                    public long onRetryDelay(int count) {
                        // No wait between retries.
                        return 0;
                    }
                },1);
    }
}
