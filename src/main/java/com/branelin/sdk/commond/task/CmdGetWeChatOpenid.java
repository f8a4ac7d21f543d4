/*
 * Sends a code to the account service's openid endpoint and reports the reply data as a string
 * map. getWeChatOpenid stores the listener in the instance field first, because buildRequestBody,
 * requestOpenid and every network callback read that field. buildRequestBody reports its own body
 * errors. requestOpenid then stops without a network call whenever StringUtil.isBlank rejects the
 * body. Server state, HTTP status and network failures each map to their own error code.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetWeChatOpenidRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取微信openid接口
 */

public class CmdGetWeChatOpenid {

    /**
     * Receives either a BranelinSDKError or the reply data converted into a String-to-String map.
     */
    public interface GetWeChatOpenidListener {
        //失败
        void onFail(BranelinSDKError error);

        //成功
        void onSuccess(Map<String, String> data);
    }

    /**
     * Read at callback time rather than captured, so calling getWeChatOpenid again on the same
     * instance before an earlier request finishes sends that earlier outcome to the newer
     * listener.
     */
    private GetWeChatOpenidListener listener;


    /**
     * With no listener set, buildRequestBody returns null; a body rejected by StringUtil.isBlank
     * ends the call here without a request.
     */
    private void requestOpenid(String code) {
        String requestBody = buildRequestBody(code);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(GetWeChatOpenidRequest.class).
                getOpenid(HeaderManager.getInstance().getHeadersMap(), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // Only a successful HTTP reply whose state passes isSucceedState
                            // reaches onSuccess, with the data string converted by
                            // JsonUtil.parseKeyAndValueToMap first.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (listener != null) {
                                    String data = response.body().getData();
                                    listener.onSuccess(JsonUtil.parseKeyAndValueToMap(data));
                                }
                            } else {
                                if (listener != null) {
                                    // Server-state failures carry 100008 with the server's code
                                    // and message, while non-2xx replies below carry 100009 with
                                    // the HTTP status.
                                    listener.onFail(BranelinSDKError
                                            .newBuilder(100008)
                                            .setClientMessage("getWeChatOpenidNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(BranelinSDKError
                                        .newBuilder(100009)
                                        .setClientMessage("getWeChatOpenidNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                        // Network failures from the helper are printed and reported as 100010.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onFail(BranelinSDKError
                                    .newBuilder(100010)
                                    .setClientMessage("getWeChatOpenidNetworkError")
                                    .setException(e).setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int countDown) {
                        // Logs only; the listener hears nothing from this hook.
                        LogUtil.e("获取微信openid网络问题");
                    }

                    @Override
                    public long onRetryDelay(int countDown) {
                        // Returns 15000 whatever countDown is; the 2 below goes to the helper with
                        // this callback.
                        return 15000;
                    }

                }, 2);
    }

    /**
     * The listener must be stored before requestOpenid runs, because buildRequestBody checks it
     * and builds nothing without one.
     */
    public void getWeChatOpenid(GetWeChatOpenidListener resultCallback, String code) {
        listener = resultCallback;
        requestOpenid(code);
    }

    private String buildRequestBody(String code) {
        String res = null;
        if (listener != null) {
            try {
                JSONObject body = new JSONObject();
                body.put("code", code);
                WebUtil.encryptSHA256(body);
                res = body.toString();

                // Errors here are reported as client error 10056 and the method still returns res,
                // which stays null after an exception because it is assigned only once the body is
                // built.
                if (TextUtils.isEmpty(res)) {
                    listener.onFail(BranelinSDKError
                            .newBuilder(10056)
                            .setClientMessage("getWeChatOpenidNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                listener.onFail(BranelinSDKError
                        .newBuilder(10056)
                        .setClientMessage("getWeChatOpenidNetworkError")
                        .setException(e).setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return res;
    }
}
