/*
 * Changes the account password once SDK init has finished. onSdkinitFinish hands off to
 * sendChangeRequest, which first builds a salted-MD5 JSON body through buildRequestBody and then
 * posts it with the common headers through the account Retrofit client. buildRequestBody reports
 * its own errors through the callback and returns null, and sendChangeRequest stops on a blank
 * body, so a build failure gives one error and no request. Network, HTTP and server-state failures
 * map to codes 100010, 100009 and 100008.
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
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.login.email.EmailAccount;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ChangePasswordNetworkRequest;

import org.json.JSONObject;

public class CmdChangePassword extends SdkinitDependentSingleTask<ChangePasswordStartInfo, String> {

    @Override
    protected boolean onSdkinitError(ChangePasswordStartInfo information, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(ChangePasswordStartInfo information, CallbackHelper helper) {
        sendChangeRequest(information, helper);
    }


    /**
     * 发送修改密码请求
     */
    private void sendChangeRequest(ChangePasswordStartInfo information, final CallbackHelper callbackHelper) {
        // If callbackHelper is null, no body is built, so no request is sent and nothing is
        // reported.
        String requestBody = buildRequestBody(information, callbackHelper);
        // No error is sent here, because buildRequestBody has already reported any failure.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(ChangePasswordNetworkRequest.class).changePassword(HeaderManager.getInstance().getHeadersMap(), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                e.printStackTrace();
                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("fetchEmailAuthCodeNetworkError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Success is decided in two stages: first a 2xx status, then the state object in
                // the body. The finish result is response.message(), the HTTP reason text, not a
                // field of the body.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (callbackHelper != null) {
                            callbackHelper.onFinish(response.message());
                        }
                    } else {
                        if (callbackHelper != null) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("ChangePasswordNetWorkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    // For a non-2xx status, the HTTP code becomes the domain code and the message
                    // is the body's toString, or an empty string when there is no body.
                    if (callbackHelper != null) {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("ChangePasswordNetWorkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }

            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int currentTime) {
            }

            @Override
            public long onRetryDelay(int currentTimes) {
                // Returns the same delay for every attempt; retryEnqueue is given 1 as its last
                // argument here.
                return 5000;
            }

        }, 1);

    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Returns the serialized body, or null when callbackHelper is null or building fails. In the
     * failure case the error, code 10060, has already gone to callbackHelper.
     */
    private String buildRequestBody(ChangePasswordStartInfo information, CallbackHelper callbackHelper) {
        String result = null;
        if (callbackHelper != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // oldPassword is included only when it is given, so a request with a null old
                // password carries just the new one. Each password is sent as the MD5 of the
                // password followed by EmailAccount.PASSWORD_SALT.
                if (information.getOldPassword() != null) {
                    String md5OldPassword = MD5Util.getMD5String(information.getOldPassword() + EmailAccount.PASSWORD_SALT);
                    jsonObject.put("oldPassword", md5OldPassword);
                }
                String md5NewPassword = MD5Util.getMD5String(information.getNewPassword() + EmailAccount.PASSWORD_SALT);
                jsonObject.put("newPassword", md5NewPassword);
                // Seconds since the epoch, cut down by integer division: for example, 12345 ms
                // becomes 12.
                long timeStamp = System.currentTimeMillis() / 1000;
                jsonObject.put("timestamp", timeStamp);
                // The object is passed to WebUtil.encryptSHA256 after every field, including the
                // timestamp, is in place and before toString, so anything that call adds is part
                // of the sent body.
                WebUtil.encryptSHA256(jsonObject);
                result = jsonObject.toString();
                if (TextUtils.isEmpty(result)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10060)
                            .setClientMessage("ChangePasswordError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                callbackHelper.onError(BranelinSDKError.newBuilder(10060)
                        .setClientMessage("ChangePasswordError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return result;
    }
}
