/*
 * Asks the origin host for the identification state, but only while both addiction switches are
 * on. The body is a new object holding just a seconds timestamp, passed through the MD5 step. Its
 * serialised form is used both for the header sign and as the body. Results reach the optional
 * core callback the same way as in identify: success(null), or failure under a server or client
 * domain.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.SwitchingAddiction;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VIHubIdentifyQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdViHubIdentifyQuery {

    /**
     * With either switch off, nothing is sent and coreCallback is never called.
     */
    public void query( final BranelinCoreCallback coreCallback) {
        if (SwitchingAddiction.getInstance().isAddictionEnable() && SwitchingAddiction.getInstance().isEvent()) {
            JSONObject obj = new JSONObject();

            try {
                // Dividing the long millisecond value by the int 1000 still uses long division, so
                // 98765 ms becomes 98 seconds.
                obj.put("timestamp", System.currentTimeMillis() / 1000);
                // A JSONException is ignored and the request goes out anyway.
                WebUtil.encryptMD5WithNetworkHeader(obj);
            } catch (JSONException e) {
            }

            Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(VIHubIdentifyQueryRequest.class).identifyQuery(HeaderManager.getInstance().getHeaderSign(obj.toString()),obj.toString());

            SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                @Override
                public void onResponse(Call<SDKServerResponse> request, Response<SDKServerResponse> resp) {
                    if (resp.isSuccessful()) {
                        if (SDKRetrofitHelper.isSucceedState(resp.body().getState())) {
                            // The data is logged but not passed on; success always receives null.
                            LogUtil.i("CmdViHubIdentifyQuery data:" + resp.body().getData());
                            if(coreCallback!=null){
                                coreCallback.success(null);
                            }
                        } else {
                            if(coreCallback!=null){
                                // A rejected state passes on the server's own code and message.
                                coreCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(resp.body().getState().getCode())
                                        .setDomainMessage(resp.body().getState().getMsg())
                                        .build()
                                );
                            }
                        }
                    }else{
                        if(coreCallback!=null){
                            // For a non-2xx status the error has the HTTP code, plus the body's
                            // toString or an empty string when there is no body.
                            coreCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(resp.code())
                                    .setDomainMessage(resp.body() == null ? "" : resp.body().toString())
                                    .build()
                            );
                        }
                    }
                }

                @Override
                public void onFailure(Call<SDKServerResponse> request, Throwable t) {
                    if(coreCallback!=null){
                        // Transport errors use the client domain, code 100010, and the throwable
                        // text as the message.
                        coreCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                .setDomainCode(100010)
                                .setDomainMessage(t.toString())
                                .build()
                        );
                    }
                }

                @Override
                public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                }

                @Override
                public long onRetryDelay(int i) {
                    // Same 5 second delay for every retry number, with a count of 3.
                    return 5 * 1000L;
                }
            }, 3);
        }
    }
}
