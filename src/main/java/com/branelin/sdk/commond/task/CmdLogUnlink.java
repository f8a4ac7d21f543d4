/*
 * Unlinks a third-party account type from the signed-in account once SDK initialisation has
 * finished. A signed JSON body is built from the start info, posted to the account server with
 * retryEnqueue, and the reply is turned into local changes. If the unlinked type is the type of
 * the current access token, the stored login info is cleared. Otherwise, matching entries are
 * dropped from the cached account's link list and the account is saved again. The same
 * LogUnlinkInfo object is then filled with the current account type and id and returned as the
 * result.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LogUnlinkRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

public class CmdLogUnlink extends SdkinitDependentSingleTask<LogUnlinkInfo, LogUnlinkInfo> {

    @Override
    protected void onSdkinitFinish(final LogUnlinkInfo startInfo, BaseTask<LogUnlinkInfo, LogUnlinkInfo>.CallbackHelper callback) {
        // The server request is only made for an Activity context; otherwise the task ends with
        // code 100002.
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {

            String requestBody = null;
            try {
                // Any exception while building the body is only printed; the blank check below
                // then turns the missing body into an error.
                requestBody = buildUnlinkBody(startInfo.getType(),startInfo.isUnLink());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or blank body is reported with code 100002 and no request is sent.
            if (StringUtil.isBlank(requestBody)){
                callback.onError(BranelinSDKError.newBuilder(100002).setClientMessage("requestBody is null").setErrorDomain("SDKErrorDomainSDKClient").build());
                return;
            }
            // The JSON string is sent as the request body together with the shared header map from
            // HeaderManager.
            Call<SDKServerResponse> request = SdkUrlManager.getAccountRetrofit().create(LogUnlinkRequest.class).logUnlink(HeaderManager.getInstance().getHeadersMap(), requestBody);
            final BaseTask<LogUnlinkInfo, LogUnlinkInfo>.CallbackHelper finalCallback = callback;
            SDKRetrofitHelper.getInstance().retryEnqueue(request, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                @Override
                public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                    // Transport failures end the task with code 100010 and carry the throwable as
                    // the exception.
                    t.printStackTrace();
                    if (finalCallback != null) {
                        finalCallback.onError(BranelinSDKError.newBuilder(100010).setClientMessage("LogUnlinkRequestNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                }

                @Override
                public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                    if (response.isSuccessful()) {
                        LogUtil.i("CmdLogUnlink response is successful:" + response.body());
                        // An HTTP success can still carry a failed state; only a state accepted by
                        // isSucceedState changes local data.
                        if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                            final CommonAccount commonAccount = CommonAccountManager.getInstance(startInfo.getContext()).getCurrentAccount();
                            BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
                            // Unlinking the type the user is currently logged in with clears the
                            // login info through CmdClearLoginInfo; that task's result is only
                            // logged.
                            if (commonAccount != null && startInfo.getType().equals(accessToken.getAccount_type())){
                                BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(startInfo.getContext()), new BaseTask.FinishListner<String>() {
                                    @Override
                                    public void onFinish(TaskResult<String> result) {
                                        LogUtil.i(result.getFinishResult());
                                    }
                                });
                            }else if (commonAccount != null){
                                // Walks the link list and removes every entry whose type name
                                // equals the unlinked type. After remove(i--), the i++ below lands
                                // on the same index, which now holds the next element. Example:
                                // [A, B, A] with type A removes index 0, checks B at 0, then
                                // removes A at 1, leaving [B].
                                int i = 0;
                                while (i < commonAccount.linkAccountInfos.size()){
                                    if (startInfo.getType().equals(commonAccount.linkAccountInfos.get(i).getType().getName())){
                                        commonAccount.linkAccountInfos.remove(i--);
                                    }
                                    i++;
                                }
                                // The trimmed account is saved back as the current account.
                                CommonAccountManager.getInstance(null).setCurrentAccount(commonAccount,true);
                            }

                            // Both values come from the access token read before the clear task
                            // was started, and they are written into the start info that is
                            // returned to the caller.
                            startInfo.setCurr_account_type(accessToken.getAccount_type());
                            startInfo.setCurr_game_account_id(accessToken.getUid());

                            if (finalCallback != null) {
                                finalCallback.onFinish(startInfo);
                            }
                        } else {
                            if (finalCallback != null) {
                                // A failed server state gives code 100008, with the server's own
                                // code and message in the domain fields.
                                finalCallback.onError(BranelinSDKError.newBuilder(100008).setClientMessage("LogUnlinkRequestNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    } else {
                        if (finalCallback != null) {
                            // A non-2xx HTTP reply gives code 100009, with the HTTP status as the
                            // domain code.
                            finalCallback.onError(BranelinSDKError.newBuilder(100009).setClientMessage("LogUnlinkRequestNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                }

                @Override
                public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                }

                @Override
                public long onRetryDelay(int retryCount) {
                    // Returns a fixed 5000 ms whatever the retry count; 1 is the last argument
                    // passed to retryEnqueue.
                    return 5000L;
                }
            }, 1);
        } else {
            callback.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(LogUnlinkInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }


    /**
     * 构建解绑请求数据
     * @return String
     * @throws Exception
     */
    private String buildUnlinkBody(String type,boolean isUnlink) throws Exception {
        JSONObject jsonObject = new JSONObject();

        // Milliseconds divided by 1000 gives whole seconds; for example, 12345678 ms becomes
        // 12345.
        long timestamp = System.currentTimeMillis()/1000;
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("account_type", type);
        // The isUnlink flag is sent under the key unlink_all.
        jsonObject.put("unlink_all", isUnlink);

        // Called on the object before it is serialised, so whatever it adds to jsonObject appears
        // in the returned string.
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }
}
