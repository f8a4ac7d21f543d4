/*
 * Resets an account password using an email address and a verification code, in a task that runs
 * once SDK initialisation has finished. onSdkinitFinish passes the email, new password and code
 * from EmailAuthCodeStartInfo to sendModifyPasswordRequest. That method gets a body from
 * buildRequestBody and, if the body is not blank, enqueues it on the account server through
 * SDKRetrofitHelper. The new password is salted and run through MD5Util before it goes into the
 * body. Results reach the CallbackHelper as the HTTP reason phrase on success, or as a
 * BranelinSDKError: 10059 for build failures, 100008 for a failing server state, 100009 for a
 * non-2xx status and 100010 for a transport failure.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.email.EmailAccount;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ModifyEmailPasswordRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdResetPasswordWithEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, String> {

    /**
     * Returns false for every init error; what that value means is decided by
     * SdkinitDependentSingleTask.
     */
    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo emailAuthCodeStartInfo, BranelinSDKError error) {
        return false;
    }

    /**
     * Builds the signed JSON body. It returns null when callbackHelper is null, and also returns
     * null after reporting error 10059 when building throws. The email and code go in unchanged.
     */
    private String buildRequestBody(String email, String new_password, String code, BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {

        String requestBody = null;
        if (callbackHelper != null) {
            try {
                JSONObject body = new JSONObject();

                body.put("email", email);
                // The salt is appended before hashing, so changing PASSWORD_SALT changes the value
                // sent for the same password.
                new_password = new_password + EmailAccount.PASSWORD_SALT;
                // The plain password is overwritten in the local variable, so only the digest is
                // put into the JSON.
                new_password = MD5Util.getMD5String(new_password);
                body.put("new_password", new_password);
                body.put("code", code);
                // Whole seconds: for example, 12345 ms becomes 12.
                body.put("timestamp", System.currentTimeMillis() / 1000);
                WebUtil.encryptSHA256(body);// sign the body
                requestBody = body.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("modifyPasswordWithEmailNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                        .setClientMessage("modifyPasswordWithEmailNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }

    /**
     * Sends the reset request and routes every reply path to exactly one CallbackHelper method,
     * provided callbackHelper is not null.
     */
    private void sendModifyPasswordRequest(String email, String new_password, String code, final BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        String requestBody = buildRequestBody(email, new_password, code, callbackHelper);
        // A blank body covers both a missing callbackHelper and a build error that has already
        // been reported, so nothing more is sent or reported.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        ModifyEmailPasswordRequest router = SdkUrlManager.getAccountRetrofit().create(ModifyEmailPasswordRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(router.modifyEmailPassword(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int leftTime) {
                // The same 5000 for every try, whatever leftTime is.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("modifyPasswordWithEmailNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply can still carry a failing state, and the task finishes only when
                    // isSucceedState accepts it.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (callbackHelper != null) {
                            // response.message() is the HTTP reason phrase, not the body, so the
                            // finish value is something like "OK" and not server data.
                            callbackHelper.onFinish(response.message());
                        }
                    } else {
                        if (callbackHelper != null) {
                            // This branch reports the server state's own code and msg, while the
                            // non-2xx branch below reports the HTTP status.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("modifyPasswordWithEmailNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callbackHelper != null) {
                        // Reports the HTTP status, with the body text or "" when there is no body.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("modifyPasswordWithEmailNetworkError")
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
    protected void onSdkinitFinish(EmailAuthCodeStartInfo emailAuthCodeStartInfo, BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        // getPassword supplies the new password, which buildRequestBody salts and hashes.
        sendModifyPasswordRequest(emailAuthCodeStartInfo.getEmail(), emailAuthCodeStartInfo.getPassword(), emailAuthCodeStartInfo.getCode(), callbackHelper);
    }

    @Override
    public String getTaskName() {
        return null;
    }


}
