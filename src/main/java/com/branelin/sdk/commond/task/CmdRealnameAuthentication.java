/*
 * Sends an ID card number and a real name to the addiction-host server as a real-name check, in a
 * task that runs once SDK initialisation has finished. onSdkinitFinish reads both fields from
 * IdCardStartInfo, gets a signed JSON body from buildRequestBody and, if one came back, enqueues
 * it through SDKRetrofitHelper. Results go to the task's CallbackHelper as a
 * RealNameInfoFinishMessage or a BranelinSDKError. buildRequestBody reports its own failures with
 * code 10065, so the caller only has to stop when it gets a blank body.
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
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RealnameAuthenticationRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdRealnameAuthentication extends SdkinitDependentSingleTask<IdCardStartInfo, RealNameInfoFinishMessage> {

    /**
     * Returns false for every init error; what that value means is decided by
     * SdkinitDependentSingleTask.
     */
    @Override
    protected boolean onSdkinitError(IdCardStartInfo idCardStartInfo, BranelinSDKError error) {
        return false;
    }

    /**
     * Returns null without building anything when callbackHelper is null. It also returns null
     * after calling onError with 10065 when building the JSON throws.
     */
    private String buildRequestBody(String id_card_num, String real_name, BaseTask<IdCardStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {
        String requestBody = null;
        if (callbackHelper != null) {
            try {
                JSONObject body = new JSONObject();
                body.put("id_card_num", id_card_num);
                body.put("real_name", real_name);
                // The "version" field is fixed at 1 in every request.
                body.put("version", 1);
                // Whole seconds: for example, 12345 ms becomes 12.
                body.put("timestamp", System.currentTimeMillis() / 1000);
                // The result is ignored, so the string serialised next is the body as it stands
                // after this call.
                WebUtil.encryptSHA256(body);
                requestBody = body.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10065)
                            .setClientMessage("realnameAuthenticationNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                callbackHelper.onError(BranelinSDKError.newBuilder(10065)
                        .setClientMessage("realnameAuthenticationNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }


    @Override
    protected void onSdkinitFinish(final IdCardStartInfo info, final BaseTask<IdCardStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {
        String id_card_num = info.getIdCardNum();
        String real_name = info.getRealName();
        String requestBody = buildRequestBody(id_card_num, real_name, callbackHelper);
        // A null body covers both a missing callbackHelper and a build failure that
        // buildRequestBody has already reported. Returning here sends nothing and reports nothing
        // more.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        // Uses the addiction-host Retrofit instance, not the account or purchase instances.
        RealnameAuthenticationRequest router = SdkUrlManager.getAddictionHost().create(RealnameAuthenticationRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(router.realnameAuthentication(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int leftTime) {
                // A fixed delay of 5000, whatever leftTime is.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    // A transport failure carries the Throwable as the exception and has no HTTP
                    // code.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("realnameAuthenticationNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Any HTTP 200–299 reply finishes the task. The server state inside the body is
                // not inspected here, and the body's toString becomes the finish message.
                if (response.isSuccessful()) {
                    if (callbackHelper != null) {
                        callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callbackHelper != null) {
                        // For a non-2xx reply, the HTTP status is the domain code and the domain
                        // message is the body text, or "" when Retrofit gives no body.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("realnameAuthenticationNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int leftTime) {
            }
        }, 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }


}
