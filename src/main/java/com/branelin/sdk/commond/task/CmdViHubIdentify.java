/*
 * Posts an identification JSON supplied by the caller to the origin host, but only while both
 * addiction switches on SwitchingAddiction are on. The object gets a seconds timestamp and goes
 * through the MD5 step before it is serialised. The same string is used both for the header sign
 * and as the body. Results go to the optional core callback: success(null) on a success state, or
 * failure under a server or client domain otherwise.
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
import com.branelin.sdk.network.routers.VIHubIdentifyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdViHubIdentify {

    /**
     * When either switch is off the method returns without sending and without calling
     * coreCallback.
     */
    public void identify(final JSONObject object, final BranelinCoreCallback coreCallback) {
        if (SwitchingAddiction.getInstance().isAddictionEnable() && SwitchingAddiction.getInstance().isEvent()) {
            try {
                // Modifies the caller's object in place, so the timestamp and the hashing output
                // remain in it after this call.
                object.put("timestamp", System.currentTimeMillis() / 1000L);
                // A JSONException here is swallowed, and the request is still sent with whatever
                // the object holds.
                WebUtil.encryptMD5WithNetworkHeader(object);
            } catch (JSONException e) {
            }

            // object.toString() is computed twice; the header sign and the body match only because
            // nothing changes the object between the two calls.
            Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(VIHubIdentifyRequest.class).identify(HeaderManager.getInstance().getHeaderSign(object.toString()),object.toString());

            SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                @Override
                public void onResponse(Call<SDKServerResponse> request, Response<SDKServerResponse> resp) {
                    if (resp.isSuccessful()) {
                        if (SDKRetrofitHelper.isSucceedState(resp.body().getState())) {
                            // The response data is only logged; the callback receives null.
                            LogUtil.i("CmdViHubIdentify data:" + resp.body().getData());
                            if(coreCallback!=null){
                                coreCallback.success(null);
                            }
                        } else {
                            if(coreCallback!=null){
                                coreCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(resp.body().getState().getCode())
                                        .setDomainMessage(resp.body().getState().getMsg())
                                        .build()
                                );
                            }
                        }
                    }else{
                        if(coreCallback!=null){
                            // A non-2xx status uses the HTTP code as the domain code and the
                            // body's toString, or an empty string, as the message.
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
                        // Transport failures go out under the client domain with code 100010 and
                        // the throwable's text.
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
                    // Flat 5 seconds for every retry number; the count passed is 3.
                    return 5 * 1000L;
                }
            }, 3);
        }
    }
}
