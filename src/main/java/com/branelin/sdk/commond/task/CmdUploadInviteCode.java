/*
 * Sends an invite code to the account server after the SDK's init step and returns, through the
 * task callback, the invitor game account id found in the reply. buildRequestBody makes a JSON
 * body of the code and a seconds timestamp, passed through WebUtil.encryptSHA256, and reports
 * client-side build errors as 10061 itself. onSdkinitFinish then enqueues the request and maps the
 * reply. Errors use 100010 for a transport failure and 100009 for a non-success HTTP status. They
 * use 100008 when the server state is not a success or its data cannot be read.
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
import com.branelin.sdk.commond.Info.InviteCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.UploadInviteCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

/**
 * 上传邀请码
 */
public class CmdUploadInviteCode extends SdkinitDependentSingleTask<InviteCodeStartInfo, String> {
    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(InviteCodeStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(InviteCodeStartInfo startInfo,
                                   final BaseTask<InviteCodeStartInfo, String>.CallbackHelper callback) {
        // Any build error has already gone to the callback inside buildRequestBody, so this path
        // only stops when the body is blank. With a null callback the body is null and no request
        // is made.
        String requestBody = buildRequestBody(startInfo.getInviteCode(), callback);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager
                                               .getAccountRetrofit().create(UploadInviteCodeRequest.class)
                                               .uploadInviteCode(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    BranelinSDKError branelinError = BranelinSDKError.newBuilder(100010)
                                                             .setClientMessage("uploadInviteCodeNetworkError")
                                                             .setException(t)
                                                             .setErrorDomain("SDKErrorDomainSDKServer")
                                                             .build();
                    callback.onError(branelinError);
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // An HTTP success can still carry a failed server state, so the state in the
                    // body decides success here.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        //服务器返回success
                        try {
                            // The data field must itself be JSON text. If it does not parse or
                            // lacks invitor_game_account_id, the JSONException lands in the catch
                            // below and becomes a 100008 parse error.
                            JSONObject data = new JSONObject(response.body().getData());
                            String accountId = data.getString("invitor_game_account_id");
                            if (callback != null) {
                                callback.onFinish(accountId);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                BranelinSDKError branelinError = BranelinSDKError.newBuilder(100008)
                                                                         .setClientMessage("uploadInviteCodeParamsParseError")
                                                                         .setException(e)
                                                                         .setErrorDomain("SDKErrorDomainSDKServer")
                                                                         .build();
                                callback.onError(branelinError);
                            }
                        }
                    } else {
                        if (callback != null) {
                            BranelinSDKError branelinError = BranelinSDKError.newBuilder(100008)
                                                                     .setClientMessage("uploadInviteCodeNetworkError")
                                                                     .setDomainCode(response.body().getState().getCode())
                                                                     .setDomainMessage(response.body().getState().getMsg())
                                                                     .setErrorDomain("SDKErrorDomainSDKServer")
                                                                     .build();
                            callback.onError(branelinError);
                        }
                    }

                } else {
                    if (callback != null) {
                        BranelinSDKError branelinError = BranelinSDKError.newBuilder(100009)
                                                                 .setClientMessage("uploadInviteCodeNetworkError")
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
                // 5000 ms between retries of this call; 1 is passed as the last argument of
                // retryEnqueue.
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

            }
        }, 1);
    }

    /**
     * Returns the signed JSON body as text, or null when callback is null, so with no callback
     * nothing is built or sent. On an exception it reports 10061 with the client error domain and
     * returns whatever was assigned before the throw.
     */
    private String buildRequestBody(String inviteCode,
                                    final BaseTask<InviteCodeStartInfo, String>.CallbackHelper callback) {
        String requestBody = null;
        if (callback != null) {
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("code", inviteCode);
                // Seconds since the epoch, e.g. 12,345,678 ms gives 12,345.
                requestJson.put("timestamp", System.currentTimeMillis() / 1000l);
                WebUtil.encryptSHA256(requestJson);
                requestBody = requestJson.toString();

                // Reports 10061 but still returns the empty text, which the caller's blank check
                // then stops.
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onError(BranelinSDKError.newBuilder(10061)
                                             .setClientMessage("uploadInviteCodeNetworkError")
                                             .setException(new Exception("requestBody is null"))
                                             .setErrorDomain("SDKErrorDomainSDKClient")
                                             .build());
                }
            } catch (Exception e) {
                callback.onError(BranelinSDKError.newBuilder(10061)
                                         .setClientMessage("uploadInviteCodeNetworkError")
                                         .setException(e)
                                         .setErrorDomain("SDKErrorDomainSDKClient")
                                         .build());
            }
        }
        return requestBody;
    }
}
