/*
 * Runs only after SDK init succeeds, as a SdkinitDependentSingleTask, and sends a signed,
 * timestamp-only body to the real-name endpoint on the addiction host through
 * SDKRetrofitHelper.retryEnqueue. A failure to build the body, a transport failure and a non-2xx
 * status each end the task through callbackHelper.onError, with codes 10066, 100010 and 100009.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.QueryRealnameInfoRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONObject;

/**
 * Asks the addiction host for the logged-in account's real-name state. Any 2xx reply finishes the
 * task with the whole body {state:{code, msg}, data}; BranelinSDKRealNameManager.queryRealnameInfo
 * reads the state code itself.
 */
public class CmdQueryRealnameInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo, RealNameInfoFinishMessage> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError error) {
        // Returning false leaves an init failure unclaimed, so the task fails with the base
        // class's 10022 "SdkinitError" and no request is sent.
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {
        String requestBody;
        try {
            JSONObject body = new JSONObject();
            // The body holds nothing but this timestamp in seconds; no account field is put, and
            // the request carries the headers from HeaderManager.
            body.put("timestamp", System.currentTimeMillis() / 1000);
            // Called after the timestamp is put, so it covers the finished body.
            WebUtil.encryptSHA256(body);
            requestBody = body.toString();
        } catch (Exception e) {
            callbackHelper.onError(BranelinSDKError.newBuilder(10066)
                    .setClientMessage("queryRealnameInfoNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        // Uses the addiction host's Retrofit, not the purchase or origin one.
        QueryRealnameInfoRequest router = SdkUrlManager.getAddictionHost().create(QueryRealnameInfoRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(router.queryRealnameInfo(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // The same 5000 for every retry count.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure with no HTTP reply becomes 100010 with the Throwable
                // attached.
                callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("queryRealnameInfoNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // The state code is not checked here, so a 2xx reply whose state reports a server
                // error still finishes the task.
                if (response.isSuccessful()) {
                    callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                } else {
                    // For a non-2xx status, the HTTP code becomes the domain code and the body
                    // text, or "" when absent, the message.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("queryRealnameInfoNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
            }
        }, 1);
    }

    @Override
    public String getTaskName() {
        return "CmdQueryRealnameInfo";
    }
}
