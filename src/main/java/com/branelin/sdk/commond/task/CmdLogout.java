/*
 * Logs the user out once SDK initialization has finished. The login manager is logged out first,
 * against the current Activity. Whether that succeeds or fails, a logout request then goes to the
 * account server. A successful server state starts the CmdClearLoginInfo task and reports the
 * response message through the task's callback helper. A non-success state, an HTTP error or a
 * transport failure each report a BranelinSDKError with its own code: 100008, 100009 and 100010
 * respectively.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LogoutAccountRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

/**
 * Single task whose String result is the HTTP status message of the server logout response; all
 * work waits for SDK initialization through the base class.
 */
public class CmdLogout extends SdkinitDependentSingleTask<BaseTaskStartInfo, String> {
    /**
     * Entry point once initialization is done; the start info's context and the helper are
     * threaded through both logout steps so the final outcome can be reported.
     */
    @Override
    protected void onSdkinitFinish(final BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, String>.CallbackHelper helper) {
        LogUtil.e("testLog CmdLogout start");
        logoutLoginManager(startInfo.getContext(), helper);
    }

    /**
     * Ignores the start info and the error and returns false in every case; what false means is
     * decided by SdkinitDependentSingleTask.
     */
    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError sdkError) {
        return false;
    }

    private void logoutLoginManager(final Context context, final BaseTask<BaseTaskStartInfo, String>.CallbackHelper callback) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here before any logout starts.
        CommonLoginManager.getInstance().logout(((Activity)context), new BaseAdditionLoginManager.AdditionLogoutListener() {
            @Override
            public void onSucceed() {
                requestServerLogout(context, callback);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // A local logout failure still goes on to the server request, and the local error
                // is dropped, so the server session is ended either way.
                requestServerLogout(context, callback);
            }
        });
    }


    private void requestServerLogout(final Context context, final BaseTask<BaseTaskStartInfo, String>.CallbackHelper callback) {
        LogoutAccountRequest request = SdkUrlManager.getAccountRetrofit().create(LogoutAccountRequest.class);
        // Sends the current header map with the logout call; the delay callback below is consulted
        // between retries.
        SDKRetrofitHelper.getInstance().retryEnqueue(request.logoutAccount(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // Fixed 5000 ms wait, whatever the retry count.
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // 清除帐号信息
                        BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
                            @Override
                            public void onFinish(TaskResult<String> taskResult) {
                                LogUtil.i(taskResult.getFinishResult());
                            }
                        });

                        if (callback != null) {
                            // The result string is the HTTP reason phrase, not anything from the
                            // response body.
                            callback.onFinish(response.message());
                        }
                    } else {
                        if (callback != null) {
                            // The HTTP call succeeded but the server state did not, so the
                            // server's own code and message are carried in the error.
                            callback.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("LogoutAccountNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // Non-2xx status: the HTTP code is the domain code, and the body text is
                        // used if present, otherwise an empty string.
                        callback.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("LogoutAccountNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                if (callback != null) {
                    // Transport-level failure is reported in the client error domain with the
                    // throwable attached.
                    callback.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("LogoutAccountNetworkError")
                            .setException(throwable)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        }, 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
