/*
 * Sends a real name and ID card number for checking to the addiction host once SDK initialisation
 * has finished. SdkinitFinishListener calls onSdkinitFinish with the start info and callback
 * helper. That method builds a JSON body, enqueues it with a 5 second retry delay and a count of
 * 1, and reports through the helper: onFinish with the server's message on a success state,
 * onError otherwise. Because onSdkinitError returns false, an init failure becomes error 10022 in
 * the listener instead of being handled here.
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
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VerifyIdCardRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

@Deprecated
public class CmdVerifyIdCard extends SdkinitDependentSingleTask<IdCardStartInfo, String> {

    /**
     * Returns null without reporting anything when helper is null; otherwise build errors go to
     * helper.onError as client error 10062.
     */
    private String buildRequestBody(String card_id, String real_name,BaseTask<IdCardStartInfo, String>.CallbackHelper helper){
        String requestBody = null;
        if (helper!=null){
            try {
                JSONObject payStateObject = new JSONObject();
                // Both values are put unconditionally, unlike the optional fields of the receipt
                // check; with Android's JSONObject a null value removes the key instead of storing
                // it.
                payStateObject.put("id_card_num", card_id);
                payStateObject.put("real_name", real_name);
                // Seconds, from millisecond time by long division.
                payStateObject.put("timestamp", System.currentTimeMillis() / 1000L);
                WebUtil.encryptSHA256(payStateObject);
                requestBody = payStateObject.toString();

                // An empty body is reported but still returned, and onSdkinitFinish's isBlank
                // check then stops the request.
                if (TextUtils.isEmpty(requestBody)){
                    helper.onError(BranelinSDKError.newBuilder(10062)
                            .setClientMessage("verifyIdCardNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build()
                    );
                }
            }catch (Exception e){
                helper.onError(BranelinSDKError.newBuilder(10062)
                        .setClientMessage("verifyIdCardNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build()
                );
            }
        }
        return requestBody;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(IdCardStartInfo startInfo, BranelinSDKError error) {
        // Returning false tells SdkinitFinishListener that this task did not handle the init
        // error, so the listener reports 10022 through the helper.
        return false;
    }

    @Override
    protected void onSdkinitFinish(IdCardStartInfo startInfo,BaseTask<IdCardStartInfo, String>.CallbackHelper callbackHelper) {

        String requestBody = buildRequestBody(startInfo.getIdCardNum(),startInfo.getRealName(),callbackHelper);
        // A blank body means an error was already reported or there was no helper, so nothing more
        // is sent.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        Call<SDKServerResponse> request = SdkUrlManager.getAddictionHost().create(VerifyIdCardRequest.class)
                .verifyIdCard(HeaderManager.getInstance().getHeadersMap(), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(request, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // The HTTP status is checked before the body's state; a non-2xx status becomes
                // error 100009 with the status code.
                final boolean networkSuccess = response.isSuccessful();
                if (networkSuccess) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (callbackHelper!=null){
                            // On success the server's state message, not the data field, is passed
                            // on as the task's String result.
                            callbackHelper.onFinish(response.body().getState().getMsg());
                        }
                    } else {
                        // 服务器返回验证失败
                        if (callbackHelper != null) {
                            // Rejected states are reported as 100008 carrying the server's own
                            // code and message.
                            callbackHelper.onError(
                                    BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("verifyIdCardNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build()
                            );
                        }
                    }
                } else {
                    if (callbackHelper != null) {
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("verifyIdCardNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build()
                        );
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Transport failures become 100010 with the throwable attached.
                t.printStackTrace();
                if (callbackHelper != null) {
                    callbackHelper.onError(
                            BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("verifyIdCardNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build()
                    );
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Flat 5 second delay for every retry number; the count passed to the helper is 1.
                return 5 * 1000;
            }
        }, 1);
    }
}
