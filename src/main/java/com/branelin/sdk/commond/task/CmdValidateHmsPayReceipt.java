/*
 * Sends a Huawei in-app purchase to the purchase server, together with its signature and signature
 * algorithm, and reports the result to one listener. validateHmsPayReceipt stores the listener,
 * then sendValidateRequest builds a JSON body and enqueues it via SDKRetrofitHelper.retryEnqueue.
 * The callback maps the reply to onSuccess or onFail. State code 1022 makes the instance resend
 * the same arguments after two seconds, up to a limit tracked in retryCount. The request passes
 * the full header map instead of a sign computed from the body.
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
import com.branelin.sdk.network.routers.ValidateHmsReceiptRequest;

import java.util.Map;

import org.json.JSONObject;

public class CmdValidateHmsPayReceipt {
    /**
     * onFail codes: 100008 for a failing server state, 100009 for a non-2xx reply, 100010 for a
     * transport failure, and 10075 when the body cannot be built.
     */
    public interface ValidateHmsPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    /**
     * Must be non-null before buildRequestBody runs; otherwise no body is made and no request is
     * sent.
     */
    ValidateHmsPayReceiptListener listener;
    /**
     * Resend counter for state 1022; it is never reset, so it is shared by all validations run on
     * the same instance.
     */
    int retryCount;


    /**
     * Stores the listener before sending, since buildRequestBody checks it.
     */
    public void validateHmsPayReceipt (ValidateHmsPayReceiptListener listener, String inAppPurchaseData, String inAppDataSignature, String signatureAlgorithm){
        this.listener = listener;
        sendValidateRequest(inAppPurchaseData, inAppDataSignature, signatureAlgorithm);
    }
    /**
     * 发送订单校验请求
     */
    final void sendValidateRequest(String inAppPurchaseData, String inAppDataSignature, String signatureAlgorithm) {

        // A null or blank body, caused by a missing listener or a build failure, returns here
        // without any network call.
        String requestBody = buildRequestBody(inAppPurchaseData, inAppDataSignature, signatureAlgorithm);
        LogUtil.i("requestBody:"+requestBody);
        if(StringUtil.isBlank(requestBody)){
            return;
        }
        //打印header中的参数
        Map<String, String> headersMap = HeaderManager.getInstance().getHeadersMap();
        for ( String key:headersMap.keySet()) {
            LogUtil.d("key-"+key+":" +headersMap.get(key));
        }

        // The header argument here is the whole header map from HeaderManager rather than a sign
        // of the body. The trailing 3 and the 2000 ms from onRetryDelay configure retryEnqueue's
        // own retries, which are separate from the 1022 resends below.
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(
                        SdkUrlManager.getPurchaseRetrofit().create(ValidateHmsReceiptRequest.class)
                                .validate(
                                        HeaderManager.getInstance().getHeadersMap(),
                                        requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        LogUtil.i("startAccessServer--onResponse");

                        // Only a 2xx reply has its body state inspected; other statuses become
                        // error 100009.
                        if (response.isSuccessful()) {
                            LogUtil.i("startAccessServer--response-success");
                            //判断状态码
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) { //请求状态码判断
                                LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                // A 1022 state is the only failing state that leads to a resend.
                                if (shouldRetry(response.body().getState())) {//重试
                                    LogUtil.i("startAccessServer--response-notSucceedState");
                                    LogUtil.e("SDK验证票据返回1022，重试");
                                    // Repeated 1022 replies go 0 to 1 (resend), 1 to 2 (resend),
                                    // then fail at 2, so at most three requests are made. In this
                                    // exhausted case the error carries the HTTP status and the
                                    // body's toString, not the state code.
                                    if (retryCount >= 2) {
                                        if (listener != null) {
                                            listener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("validateHmsPayReceiptNetworkError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body()!=null?response.body().toString():"")
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } else {
                                        retryCount++;
                                        // Waits 2000 ms on the main looper, then runs the whole
                                        // send again, so the timestamp and signature are rebuilt.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendValidateRequest(inAppPurchaseData, inAppDataSignature, signatureAlgorithm);
                                            }
                                        }, 2 * 1000);
                                    }
                                } else {
                                    // Any failing state other than 1022 fails immediately with the
                                    // state's code and message.
                                    LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());

                                    if (listener != null) {
                                        listener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("validateHmsPayReceiptNetworkError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }

                            }
                        } else {
                            // For a non-2xx reply, the HTTP status becomes the domain code and the
                            // body text becomes the message, or empty when the body is null.
                            LogUtil.i("startAccessServer--response-fail");
                            if (listener != null) {
                                listener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("validateHmsPayReceiptNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body()!=null?response.body().toString():"")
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
                                    .setClientMessage("validateHmsPayReceiptNetworkError")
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
    private String buildRequestBody(String inAppPurchaseData, String inAppDataSignature, String signatureAlgorithm) {
        // Null is returned when the listener is absent or the build throws; failures inside the
        // try are reported as 10075.
        String requestBody = null;
        if (listener != null) {
            try {
                JSONObject requestBodyJson = new JSONObject();
                requestBodyJson.put("inAppPurchaseData", inAppPurchaseData);
                requestBodyJson.put("inAppDataSignature", inAppDataSignature);
                requestBodyJson.put("signatureAlgorithm", signatureAlgorithm);
                // Whole seconds since the epoch, for example 98765432 ms gives 98765.
                requestBodyJson.put("timestamp", System.currentTimeMillis()/1000);

                // Applied to the object before toString, so whatever it adds to the object goes
                // out in the body.
                WebUtil.encryptSHA256(requestBodyJson);
                requestBody = requestBodyJson.toString();

                // An empty body notifies the listener here; the caller's blank check then skips
                // the request.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10075)
                            .setClientMessage("validateHmsPayReceiptNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {
                listener.onFail(BranelinSDKError.newBuilder(10075)
                        .setClientMessage("validateHmsPayReceiptNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        return requestBody;
    }
    /**
     * Returns true only when the state is non-null and its code equals 1022.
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
