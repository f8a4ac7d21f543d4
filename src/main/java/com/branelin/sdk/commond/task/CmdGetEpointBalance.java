/*
 * Fetches an epoint balance from the purchase service and passes it as an Integer to a
 * BranelinSDKCallback. The request body is an empty JSON object, and the header sign is derived
 * from the same string. The call is queued with a retry delay of 0 and a trailing count of 1.
 * Failing server states, HTTP failures and transport failures map to codes 100008, 100009 and
 * 100010.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetEpointBalanceRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetEpointBalance {
    /**
     * The callback must not be null, because every branch below calls it without a check.
     */
    public void getEpointBalance(final BranelinSDKCallback<Integer> callback){

        // The empty object serializes to "{}". That one string is used both for the header sign
        // and as the body.
        JSONObject obj = new JSONObject();
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(GetEpointBalanceRequest.class)
                        .getEpointBalance(HeaderManager.getInstance().getHeaderSign(obj.toString()), obj.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {


                    @Override
                    public long onRetryDelay(int retryCount) {
                        // A delay of 0 for every retry count means retries follow without waiting.
                        return 0;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // The balance starts at 0, so unparseable data still reports
                                // success with 0. A missing "epointBalance" key also gives 0
                                // through optInt, and a string value such as "25" is read as 25.
                                int epointBalance=0;
                                try {
                                    JSONObject obj = new JSONObject(response.body().getData());
                                    epointBalance = obj.optInt("epointBalance");
                                }catch (JSONException e){

                                }
                                callback.success(epointBalance);

                            } else {
                                // The failing server state's code and message are forwarded,
                                // together with the fixed client message.
                                callback.failure(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("CmdGetEpointBalanceNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            // Non-2xx replies carry the HTTP status as the domain code, and an
                            // empty string when there is no body.
                            callback.failure(BranelinSDKError.newBuilder(100009)
                                    .setClientMessage("CmdGetEpointBalanceNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }


                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        callback.failure(BranelinSDKError.newBuilder(100010)
                                .setClientMessage("CmdGetEpointBalanceNetworkError")
                                .setException(t)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }, 1);
    }
}
