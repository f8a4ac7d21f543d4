/*
 * Asks the purchase server to confirm an Alipay payment, either asynchronously through a listener
 * or synchronously into a ValidatePayResult. The listener path stores the listener on the
 * instance, builds a signed JSON body and enqueues it. A server state of 1022 makes it resend the
 * same request from the main thread after 15 seconds, counting rounds in the instance field
 * retryCount until a further 1022 ends in failure. The synchronous path builds its own body
 * without trade_no, uses neither instance field and fills a fresh result object from the reply.
 * Both paths send payment_id, a seconds timestamp and an optional payment_method, passed through
 * WebUtil.encryptSHA256.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateAliPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateAliPayReceipt {

    /**
     * Entry point for the listener path. The listener must be stored before sendValidateRequest
     * runs, because buildRequestBody returns null and nothing is sent when it is null.
     */
    public void validateAliPayReceipt(ValidateAliPayReceiptListener listener, String tradeNo, String paymentId, String paymentType) {
        this.listener = listener;
        sendValidateRequest(tradeNo, paymentId, paymentType);
    }

    /**
     * Builds, sends and interprets one validation round. It calls itself again from a delayed
     * main-thread task when the server answers 1022, reusing the same three arguments, which is
     * why they are final for the inner classes.
     */
    final void sendValidateRequest(final String tradeNo, final String paymentId, final String paymentType) {
        String requestBody = buildRequestBody(tradeNo, paymentId, paymentType);
        // Build errors were already sent to the listener inside buildRequestBody, so this only
        // ends the round.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit()
                                               .create(ValidateAliPayReceiptRequest.class)
                                               .validate(HeaderManager.getInstance().getHeadersMap(), requestBody);

        // onRetryDelay gives 15 s between retries of this call, and 2 is passed as the last
        // argument. These retries are separate from the 1022 resend rounds handled in onResponse.
        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                                                            new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                                                                @Override
                                                                public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                                                                    t.printStackTrace();
                                                                    if (listener != null) {
                                                                        // 100010 marks a transport failure. 100009 marks an
                                                                        // HTTP error status, and 100008 marks a server state
                                                                        // that is not a success.
                                                                        BranelinSDKError branelinError = BranelinSDKError.newBuilder(100010)
                                                                                                                 .setClientMessage("validateAliPayReceiptNetworkError")
                                                                                                                 .setException(t)
                                                                                                                 .setErrorDomain("SDKErrorDomainSDKServer")
                                                                                                                 .build();
                                                                        listener.onFail(branelinError);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                                                                    if (response.isSuccessful()) {
                                                                        // A 2xx reply can still carry a failed server state,
                                                                        // so the state decides the outcome.
                                                                        if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                                                            if (listener != null) {
                                                                                listener.onSuccess();
                                                                            }
                                                                        } else {
                                                                            // 1022 is the only state that leads to a resend;
                                                                            // every other failed state is reported at once.
                                                                            if (needsRetry(response.body().getState())) {
                                                                                LogUtil.e("SDK验证票据返回1022，重试");
                                                                                // retryCount starts at 0, so the first two 1022
                                                                                // replies are resent (0 to 1, then 1 to 2) and the
                                                                                // third ends in failure, at most three rounds. The
                                                                                // count lives on the instance and is only
                                                                                // incremented here, so a reused instance starts from
                                                                                // its previous count.
                                                                                if (retryCount >= 2) {
                                                                                    if (listener != null) {
                                                                                        // This failure reports the HTTP status from
                                                                                        // response.code() rather than the server state code.
                                                                                        BranelinSDKError branelinError = BranelinSDKError.newBuilder(100008)
                                                                                                                                 .setClientMessage("validateAliPayReceiptNetworkError")
                                                                                                                                 .setDomainCode(response.code())
                                                                                                                                 .setDomainMessage(response.body() == null ? "" : response.body()
                                                                                                                                                                                          .toString())
                                                                                                                                 .setErrorDomain("SDKErrorDomainSDKServer")
                                                                                                                                 .build();

                                                                                        listener.onFail(branelinError);
                                                                                    }
                                                                                } else {
                                                                                    retryCount++;
                                                                                    // Posting to the main looper runs the resend on the
                                                                                    // main thread 15,000 ms later, outside the current
                                                                                    // callback.
                                                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                                                    handler.postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            sendValidateRequest(tradeNo, paymentId, paymentType);
                                                                                        }
                                                                                    }, 15 * 1000l);
                                                                                }
                                                                            } else {
                                                                                if (listener != null) {
                                                                                    BranelinSDKError branelinError;
                                                                                    if (response.body().getState()
                                                                                                .getCode() == 5013) {
                                                                                        branelinError = BranelinSDKError.newBuilder(100008)
                                                                                                                .setClientMessage("VerifyAliPaymentFailed")
                                                                                                                .setDomainCode(response.body()
                                                                                                                                       .getState()
                                                                                                                                       .getCode())
                                                                                                                .setDomainMessage(response.body()
                                                                                                                                          .getState()
                                                                                                                                          .getMsg())
                                                                                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                                                                                .build();
                                                                                    } else {
                                                                                        branelinError = BranelinSDKError.newBuilder(100008)
                                                                                                                .setClientMessage("validateAliPayReceiptNetworkError")
                                                                                                                .setDomainCode(response.body()
                                                                                                                                       .getState()
                                                                                                                                       .getCode())
                                                                                                                .setDomainMessage(response.body()
                                                                                                                                          .getState()
                                                                                                                                          .getMsg())
                                                                                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                                                                                .build();
                                                                                    }

                                                                                    listener.onFail(branelinError);
                                                                                }
                                                                            }

                                                                        }

                                                                    } else {
                                                                        if (listener != null) {
                                                                            // Non-2xx HTTP status: the status code and body
                                                                            // text, or an empty string without a body.
                                                                            BranelinSDKError branelinError = BranelinSDKError.newBuilder(100009)
                                                                                                                     .setClientMessage("validateAliPayReceiptNetworkError")
                                                                                                                     .setDomainCode(response.code())
                                                                                                                     .setDomainMessage(
                                                                                                                             response.body() == null ? "" : response.body().toString())
                                                                                                                     .setErrorDomain("SDKErrorDomainSDKServer")
                                                                                                                     .build();

                                                                            listener.onFail(branelinError);
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onRetryFailure(Call<SDKServerResponse> call,
                                                                                           Throwable t, int count) {
                                                                    // Only logs; errors delivered to the listener come
                                                                    // from onFailure and onResponse.
                                                                    LogUtil.e("验证票据网络问题");
                                                                }

                                                                @Override
                                                                public long onRetryDelay(int retry) {
                                                                    return 15 * 1000;
                                                                }
                                                            }, 2);
    }

    /**
     * True only for a non-null state whose code is 1022. A null state returns false.
     */
    final boolean needsRetry(SDKServerResponseState responseState) {
        if (responseState == null) {
            return false;
        }
        if (responseState.getCode() == 1022) {
            return true;
        }
        return false;
    }

    /**
     * Receives the outcome of the listener path of validateAliPayReceipt: onSuccess when the
     * server state succeeds, otherwise onFail with an error built as above.
     */
    public interface ValidateAliPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    /**
     * Returns the signed JSON body text, or null when no listener is set. Errors while building go
     * to the listener as 10046 with the client error domain.
     */
    private String buildRequestBody(String tradeNo, String paymentId, String paymentType) {
        String requestBody = null;
        if (listener != null) {
            try {
                JSONObject requestJson = new JSONObject();
                // trade_no and payment_method are added only when non-empty, while payment_id is
                // always put.
                if (!TextUtils.isEmpty(tradeNo)) {
                    requestJson.put("trade_no", tradeNo);
                }
                requestJson.put("payment_id", paymentId);
                // Seconds since the epoch: 12,345,678 ms gives 12,345.
                requestJson.put("timestamp", System.currentTimeMillis() / 1000l);
                if (!TextUtils.isEmpty(paymentType)) {
                    requestJson.put("payment_method", paymentType);
                }
                WebUtil.encryptSHA256(requestJson);
                requestBody = requestJson.toString();

                // Reports 10046 but returns the empty text, which the blank check in
                // sendValidateRequest then stops.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10046)
                                            .setClientMessage("validateAliPayReceiptNetworkError")
                                            .setException(new Exception("requestBody is null"))
                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                            .build());
                }
            } catch (Exception e) {
                listener.onFail(BranelinSDKError.newBuilder(10046)
                                        .setClientMessage("validateAliPayReceiptNetworkError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
            }
        }
        return requestBody;
    }

    /**
     * Counts 1022 resend rounds for the listener path, shared by every round on this instance.
     */
    int retryCount = 0;

    /**
     * Set by the listener entry point and read by buildRequestBody and every callback of the
     * listener path. It may be null, and each use checks for that.
     */
    ValidateAliPayReceiptListener listener;

    /**
     * Synchronous variant that returns a ValidatePayResult filled by the syncEnqueue callbacks. It
     * has no listener, no retryCount and no 1022 resend logic.
     */
    public ValidatePayResult validateAliPayReceipt(String paymentId, String paymentType) {
        String requestBody = "";
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("payment_id", paymentId);
            requestJson.put("timestamp", System.currentTimeMillis() / 1000l);
            if (!TextUtils.isEmpty(paymentType)) {
                requestJson.put("payment_method", paymentType);
            }
            WebUtil.encryptSHA256(requestJson);
            requestBody = requestJson.toString();
        } catch (Exception e) {
            // Any build error leaves an empty body, which the check below turns into an early
            // return of the untouched result.
            requestBody = "";
        }
        ValidatePayResult result = new ValidatePayResult();
        // The call is created before the empty-body check, but it is only enqueued when the body
        // is not empty.
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit()
                                               .create(ValidateAliPayReceiptRequest.class)
                                               .validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        if (TextUtils.isEmpty(requestBody)) {
            return result;
        }
        // The result is returned right after syncEnqueue, so it holds whatever these callbacks set
        // by the time that call returns. 3 is passed as the last argument, with 5000 ms between
        // retries.
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Transport failure: success false, error code -1, and the throwable's text after
                // "network error:".
                result.setSuccess(false);
                result.setErrorCode(-1);
                result.setErrorMsg("network error:" + t);
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Reads the server state without first checking the HTTP status.
                if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    result.setSuccess(true);
                } else {
                    SDKServerResponseState responseState = response.body().getState();
                    result.setSuccess(false);
                    // Copies the server's state code and message into the result, so a caller can
                    // tell cases such as 1022 or 5013 apart.
                    result.setErrorCode(responseState.getCode());
                    result.setErrorMsg(responseState.getMsg());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

            }

            @Override
            public long onRetryDelay(int retry) {
                return 5000;
            }
        }, 3);
        return result;
    }
}
