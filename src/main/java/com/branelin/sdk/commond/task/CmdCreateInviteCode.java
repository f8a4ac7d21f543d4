/*
 * Requests a new invite code from the account server once SDK initialization has finished, and
 * hands the code string to the task callback. onSdkinitFinish sends the header-only request
 * through retryEnqueue with a 5000 ms retry delay and 1 as the last argument. A successful
 * response is parsed as JSON and its "code" field is returned through onFinish. Each other outcome
 * goes to onError: 100010 for a transport failure, 100008 for a non-success server state or
 * unparseable data, and 100009 for an HTTP status outside 2xx.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreateInviteCodeRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONObject;

public class CmdCreateInviteCode extends SdkinitDependentSingleTask<BaseTaskStartInfo, String> {
    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final CallbackHelper callbackHelper) {
        // No request body is sent; only the shared header map from HeaderManager goes with the
        // call.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager
                .getAccountRetrofit().create(CreateInviteCodeRequest.class)
                .createInviteCode(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 5000L;
            }

            // Failed retries are silent; only the final onFailure reports an error.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010).setClientMessage("createInviteCodeNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            // getData is parsed as a JSON object; if it is missing or not an
                            // object, or has no "code" key, the exception is caught below.
                            JSONObject requestData = new JSONObject(response.body().getData());
                            String code = requestData.getString("code");
                            if (callbackHelper != null) {
                                callbackHelper.onFinish(code);
                            }
                        } catch (Exception e) {
                            // Parse failures reuse code 100008 but carry the
                            // createInviteCodeParamsParseError message and the exception, which
                            // tells them apart from a non-success server state.
                            e.printStackTrace();
                            if (callbackHelper != null) {
                                callbackHelper.onError(BranelinSDKError.newBuilder(100008).setClientMessage("createInviteCodeParamsParseError").setException(e).setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    } else {
                        // For a non-success state, the server's own state code and message become
                        // the domain code and message.
                        if (callbackHelper != null) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008).setClientMessage("createInviteCodeNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    // For an HTTP status outside 2xx, the status code becomes the domain code; the
                    // message is empty when there is no body.
                    if (callbackHelper != null) {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009).setClientMessage("createInviteCodeNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }
        }, 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Returns false for every initialization error.
     */
    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo Info, BranelinSDKError error) {
        return false;
    }
}
