/*
 * Sends a Google Play purchase and its signature to the purchase server for checking, and reports
 * the outcome to one listener. validateGooglePayReceipt stores the listener and calls
 * sendValidateRequest. That method builds a JSON body, enqueues it through
 * SDKRetrofitHelper.retryEnqueue, and maps the reply to onSuccess or onFail. When the server
 * answers with state code 1022, the same arguments are sent again two seconds later on the main
 * thread. retryCount counts these resends and lives on the instance. The listener must be stored
 * before the body is built, because buildRequestBody produces nothing when it is null.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateGoogleReceiptRequest;

import java.util.Map;

import org.json.JSONObject;

public class CmdValidateGooglePayReceipt {
    /**
     * onFail receives a BranelinSDKError whose code tells the failures apart: 100008 for a failing
     * server state, 100009 for a non-2xx HTTP reply, 100010 for a transport failure and 10033 when
     * the body cannot be built.
     */
    public interface ValidateGooglePayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    /**
     * Read by every callback and by buildRequestBody; when it is null, results are dropped and no
     * request body is built at all.
     */
    ValidateGooglePayReceiptListener listener;
    /**
     * Counts resends caused by state 1022; it starts at 0 and is only ever incremented, so a
     * reused instance carries its count into later validations.
     */
    int retryCount;
    /**
     * Assigns the listener first because sendValidateRequest calls buildRequestBody, which returns
     * null without a listener.
     */
    public void validateGooglePayReceipt(ValidateGooglePayReceiptListener listener,String purchaseData ,String signature, JSONObject characterInfo){
        this.listener = listener;
        sendValidateRequest(purchaseData, signature, characterInfo);
    }
    /**
     * 发送订单校验请求
     */
    final void sendValidateRequest(String purchaseData ,String signature, JSONObject characterInfo) {

        // The result is null when the listener is missing or building threw, so the blank check
        // below ends the call without sending anything.
        String requestBody = buildRequestBody(purchaseData, signature, characterInfo);
        LogUtil.i("requestBody:"+requestBody);
        if(StringUtil.isBlank(requestBody)){
            return;
        }
        //打印header中的参数
        Map<String, String> headersMap = HeaderManager.getInstance().getHeadersMap();
        for ( String key:headersMap.keySet()) {
            LogUtil.d("key-"+key+":" +headersMap.get(key));
        }

        // The sign header is computed from the exact string sent as the body, so the two must stay
        // identical. The trailing 3 and the 2000 ms from onRetryDelay are handed to retryEnqueue;
        // that retrying is separate from the 1022 resends handled below.
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(
                        SdkUrlManager.getPurchaseRetrofit().create(ValidateGoogleReceiptRequest.class)
                                .validate(
                                        HeaderManager.getInstance().getHeaderSign(requestBody),
                                        requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        LogUtil.i("startAccessServer--onResponse");

                        // A 2xx reply is judged by the state object in its body; any other HTTP
                        // status goes to the 100009 branch.
                        if (response.isSuccessful()) {
                            LogUtil.i("startAccessServer--response-success");
                            //判断状态码
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) { //请求状态码判断
                                LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                // Only state code 1022 leads to a resend; every other failing
                                // state fails at once in the else branch.
                                if (shouldRetry(response.body().getState())) {//重试
                                    LogUtil.i("startAccessServer--response-notSucceedState");
                                    LogUtil.e("SDK验证票据返回1022，重试");
                                    // Trace for repeated 1022 replies: first reply, count 0
                                    // becomes 1 and a resend follows; second reply, count 1
                                    // becomes 2 and another resend follows; third reply, count is
                                    // 2 and onFail fires. That makes at most three requests per
                                    // instance.
                                    if (retryCount >= 2) {
                                        if (listener != null) {
                                            listener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("validateGooglePayReceiptNetworkError")
                                                    .setDomainCode(response.body().getState().getCode())
                                                    .setDomainMessage(response.body().getState().getMsg())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } else {
                                        retryCount++;
                                        // The resend posts to the main looper after 2000 ms and
                                        // rebuilds the body, so the new request gets a fresh
                                        // timestamp and sign.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendValidateRequest(purchaseData, signature, characterInfo);
                                            }
                                        }, 2*1000);
                                    }
                                } else {
                                    // A failing state other than 1022 is reported with the
                                    // server's own code and message as the domain fields.
                                    LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());

                                    if (listener != null) {
                                        listener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("validateGooglePayReceiptNetworkError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }

                            }
                        } else {
                            // For a non-2xx status, the domain code is the HTTP status and the
                            // message is the body's toString, or empty when the body is null.
                            LogUtil.i("startAccessServer--response-fail");
                            if (listener != null) {
                                listener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("validateGooglePayReceiptNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body()==null?"":response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                        LogUtil.i("startAccessServer--onFailure");
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("validateGooglePayReceiptNetworkError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {
                        LogUtil.e("验证票据网络问题-gg");
                        t.printStackTrace();
                    }

                    @Override
                    public long onRetryDelay(int count) {
                        LogUtil.i("startAccessServer--onRetryDelay");
                        return 2 * 1000;
                    }
                }, 3);
    }

    //构建请求body
    private String buildRequestBody(String purchaseData, String signature, JSONObject characterInfo) {
        // Stays null when the listener is null or an exception occurs; both failure cases inside
        // the try notify the listener with 10033 before returning.
        String requestBody = null;
        if (listener != null) {
            try {
                JSONObject requestBodyJson = new JSONObject();
                // The characterInfo key is left out entirely when no character info is given.
                if(characterInfo!=null){
                    requestBodyJson.put("characterInfo",characterInfo);
                }
                requestBodyJson.put("purchase_data", purchaseData);
                requestBodyJson.put("data_signature", signature);
                // The timestamp is whole seconds, for example 12345678 ms gives 12345.
                requestBodyJson.put("timestamp", System.currentTimeMillis()/1000);

                // Runs on the object before it is serialized, so anything it puts into the object
                // becomes part of the body and of the sign computed from it.
                WebUtil.encryptMD5WithNetworkHeader(requestBodyJson);
                requestBody = requestBodyJson.toString();

                // An empty body is reported to the listener here, and the caller's blank check
                // then stops the request.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10033)
                            .setClientMessage("validateGooglePayReceiptNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {
                listener.onFail(BranelinSDKError.newBuilder(10033)
                        .setClientMessage("validateGooglePayReceiptNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        return requestBody;
    }
    /**
     * Returns true only for a non-null state whose code is 1022; a null state or any other code
     * means no resend.
     */
    final boolean shouldRetry(SDKServerResponseState response) {
        if (response == null) {
            return false;
        }
        if (response.getCode() == 1022) {
            return true;
        }
        return false;
    }
}
