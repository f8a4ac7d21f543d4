/*
 * Sends an email address to the account server to request an authentication code once SDK
 * initialization has finished. onSdkinitFinish passes the address to enqueueAuthCodeRequest, which
 * builds a signed JSON body with buildRequestBody and sends it through retryEnqueue with a 5000 ms
 * retry delay and 1 as the last argument. Success calls onFinish with the HTTP response message,
 * not with a code from the server data. Each failure calls onError: 10059 for body-encoding
 * problems, 100010 for transport failures, 100008 for a non-success server state and 100009 for an
 * HTTP status outside 2xx.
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
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchEmailAuthCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdFetchEmailAuthCode extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, String> {


    /**
     * callbackHelper is passed down because the body builder reports its own errors through it.
     */
    private void enqueueAuthCodeRequest(final String email, final CallbackHelper callbackHelper) {
        String requestBody = buildRequestBody(email, callbackHelper);
        // A blank body means there was no callback or an error has already been reported, so no
        // request is sent and no second error is raised.
        if (StringUtil.isBlank(requestBody)) return;

        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAccountRetrofit()
                        .create(FetchEmailAuthCodeRequest.class)
                        .fetchEmailAuthCode(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000L;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (callbackHelper != null) {
                            // Unlike the two server-side branches below, a transport failure is
                            // tagged with the client error domain.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("fetchEmailAuthCodeNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (callbackHelper != null) {
                                    // response.message() is the HTTP reason phrase from Retrofit,
                                    // so the finish value says nothing about the auth code itself.
                                    callbackHelper.onFinish(response.message());
                                }
                            } else {
                                if (callbackHelper != null) {
                                    // The server's state code and message are copied into the
                                    // error so callers can show the server's reason.
                                    callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("fetchEmailAuthCodeNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                                }
                            }
                        } else {
                            if (callbackHelper != null) {
                                // The HTTP status becomes the domain code; the message falls back
                                // to an empty string when there is no body.
                                callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("fetchEmailAuthCodeNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    }
                }, 1);
    }

    private String buildRequestBody(String email, CallbackHelper callbackHelper) {
        String requestBody = null;
        // With a null callback the method returns null, so enqueueAuthCodeRequest sends nothing.
        if (callbackHelper != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("email", email);
                // The timestamp is in seconds, for example 12345678 ms becomes 12345.
                object.put("timestamp", System.currentTimeMillis() / 1000L);
                // The object is passed to WebUtil.encryptSHA256 before toString, so any fields
                // that call adds go into the body.
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                // An empty body still reports 10059 but is returned, and the caller then drops it
                // as blank.
                if (TextUtils.isEmpty(requestBody)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("fetchEmailAuthCodeNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                // Any exception while building or signing the JSON is reported as client error
                // 10059, and null is returned.
                callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                        .setClientMessage("fetchEmailAuthCodeNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        }
        return requestBody;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo emailAuthCodeStartInfo, CallbackHelper callbackHelper) {
        // The email is forwarded as given; this task applies no format or empty check before
        // sending.
        enqueueAuthCodeRequest(emailAuthCodeStartInfo.getEmail(), callbackHelper);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo emailAuthCodeStartInfo, BranelinSDKError branelinSDKError) {
        // Returns false for every initialization error.
        return false;
    }
}
