/*
 * Asks the server for its serve state once the SDK's init step has finished, and hands the raw
 * response body text to the task callback. The request body is a JSON object holding a seconds
 * timestamp, passed through WebUtil.encryptSHA256 and sent with the shared header map to the host
 * from SdkUrlManager.getAddictionHost. The CallbackHelper gets onFinish on an HTTP success. It
 * gets onError with code 100010 for a transport failure, or 100009 for a non-success HTTP status.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ServerInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ServeStateRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdServeState extends SdkinitDependentSingleTask<BaseTaskStartInfo, ServerInfoFinishMessage> {
    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo,
                                   final BaseTask<BaseTaskStartInfo, ServerInfoFinishMessage>.CallbackHelper callback) {
        JSONObject requestJson = new JSONObject();
        try {
            // Seconds since the epoch, not milliseconds: 12,345,678 ms becomes 12,345 s.
            requestJson.put("timestamp", System.currentTimeMillis() / 1000l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the object before toString, so anything it adds to the JSON is part of the sent
        // body.
        WebUtil.encryptSHA256(requestJson);
        String requestBody = requestJson.toString();

        Call<SDKServerResponse> call = SdkUrlManager.getAddictionHost().create(ServeStateRequest.class)
                .serveState(HeaderManager.getInstance().getHeadersMap(), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    BranelinSDKError branelinError = BranelinSDKError.newBuilder(100010)
                            .setClientMessage("serveStateInfoNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    callback.onError(branelinError);
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        // No server state check is made here; any 2xx body is passed on as its
                        // toString text.
                        callback.onFinish(new ServerInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callback != null) {
                        BranelinSDKError branelinError = BranelinSDKError.newBuilder(100009)
                                .setClientMessage("serveStateInfoNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();

                        callback.onError(branelinError);
                    }
                }
            }

            @Override
            public long onRetryDelay(int retry) {
                // Waits 5000 ms between retries of this call; 1 is passed as the last argument of
                // retryEnqueue.
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

            }
        }, 1);
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdServeState";
    }
}
