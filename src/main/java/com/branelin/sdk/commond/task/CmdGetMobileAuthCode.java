/*
 * Requests an authentication code for a phone number from the account service once the SDK's init
 * step has finished. Extending SdkinitDependentSingleTask, the task's onSdkinitFinish passes the
 * phone number to sendAuthCodeRequest. That method builds a signed body with
 * buildAuthCodeRequestBody and queues the call with a retry delay of 5000 and a trailing count of
 * 1. Build failures are reported inside the builder, so the sender only has to stop on a blank
 * body. Server outcomes go to the task's CallbackHelper.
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
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.MobileAuthCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdGetMobileAuthCode extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, String> {
    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo startParams, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo startParams, BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper helper) {
        sendAuthCodeRequest(startParams.getPhoneNumber(), helper);
    }

    /**
     * Relies on buildAuthCodeRequestBody to report its own failures to callbackHelper before
     * returning.
     */
    private void sendAuthCodeRequest(String phone, final BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        String requestBody = buildAuthCodeRequestBody(phone, callbackHelper);
        // A blank body means the builder already reported an error, or had no helper to report to.
        // Returning here avoids reporting twice and avoids sending an empty request.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(SdkUrlManager.getAccountRetrofit().create(MobileAuthCodeRequest.class)
                        .getMobileAuthCode(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // On success the task finishes with response.message(), the HTTP
                                // reason phrase from Retrofit, not with any data from the response
                                // body.
                                if (callbackHelper != null) {
                                    callbackHelper.onFinish(response.message());
                                }
                            } else {
                                // A successful HTTP reply with a failing state is reported as code
                                // 100008, carrying the server's code and message.
                                if (callbackHelper != null) {
                                    callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("getMobileAuthCodeNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            // Non-2xx replies use code 100009, with the HTTP status as the domain
                            // code and an empty string when there is no body.
                            if (callbackHelper != null) {
                                callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("getMobileAuthCodeNetworkError")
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
                        if (callbackHelper != null) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("getMobileAuthCodeNetworkError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }
                }, 1);
    }

    //---------------------------------------------------BuildRequestBody-----------------------------------------------
    private String buildAuthCodeRequestBody(String phone, BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper helper) {
        // Returns null when no helper is given, and sendAuthCodeRequest then stops without a
        // request. With a helper, the phone number and a timestamp in whole seconds go through
        // WebUtil.encryptSHA256 before serializing. An exception reports code 10059 and leaves the
        // result null.
        String requestBody = null;
        if (helper != null) {
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("phone_number", phone);
                requestJson.put("timestamp", System.currentTimeMillis() / 1000);
                WebUtil.encryptSHA256(requestJson);
                requestBody = requestJson.toString();
                // An empty result is reported as 10059 but still returned. It is the caller's
                // isBlank check that keeps that empty string from being sent.
                if (TextUtils.isEmpty(requestBody)) {
                    helper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("getMobileAuthCodeNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                helper.onError(BranelinSDKError.newBuilder(10059)
                        .setClientMessage("getMobileAuthCodeNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }
}
