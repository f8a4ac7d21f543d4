/*
 * Validates a WeChat payment with the purchase server in two ways. The returning
 * validateWeChatPayReceipt builds a body from the payment id, method and a seconds timestamp, then
 * hands it to syncEnqueue with a 5 second retry delay. It fills a ValidatePayResult from whichever
 * callback runs. The listener overload stores the listener in a field and calls
 * sendValidateRequest, which builds its body through buildRequestBody and reports through that
 * listener; a state accepted by isRetryState makes it post itself again on the main looper after
 * 15 seconds while retryCount is below 2. Both fields are shared by every call on one instance, so
 * a later call replaces the listener that pending requests report to.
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
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateWeChatReceipt {

    /**
     * Read by buildRequestBody and by each callback of sendValidateRequest at the moment they run,
     * not captured per request; while it is null, buildRequestBody returns null and nothing is
     * sent.
     */
    ValidateWeChatPayReceiptListener listener;
    /**
     * Counts the delayed resends made after retry states; it is checked before each resend, so
     * with the limit of 2 the third retry state on the same instance goes to onFail.
     */
    int retryCount = 0;

    /**
     * Returns a fresh result whose fields are only those set by a callback of syncEnqueue; if the
     * body cannot be built it comes back untouched.
     */
    public ValidatePayResult validateWeChatPayReceipt(String paymentOrderId, String paymentMethod) {
        ValidatePayResult result = new ValidatePayResult();
        // Starts empty so that any exception below leaves it blank and the early return fires.
        String requestBody = "";
        try {
            JSONObject payStateObject = new JSONObject();
            // Empty or null values are left out of the JSON rather than sent as empty strings.
            if (!TextUtils.isEmpty(paymentOrderId)) {
                payStateObject.put("payment_id", paymentOrderId);
            }
            if (!TextUtils.isEmpty(paymentMethod)){
                payStateObject.put("payment_method", paymentMethod);
            }
            // Seconds, not milliseconds: 1234567 ms becomes 1234 through long division.
            payStateObject.put("timestamp", System.currentTimeMillis() / 1000L);
            // Applied to the finished object, after every field is put and right before it is
            // serialised.
            WebUtil.encryptSHA256(payStateObject);
            requestBody = payStateObject.toString();
        } catch (Exception e) {
        }

        // Covers both an exception above and an empty serialisation; the result then keeps its
        // default fields.
        if (StringUtil.isBlank(requestBody)) {
            return result;
        }

        Call<SDKServerResponse> request = SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), requestBody);

        // The final 3 and the 5000 ms from onRetryDelay go to the helper, which decides when the
        // callbacks below run; result is returned after this call comes back.
        SDKRetrofitHelper.getInstance().syncEnqueue(request, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Only the body's state decides success here; the HTTP status is not checked,
                // unlike in sendValidateRequest.
                if (SDKRetrofitHelper.isSucceedState(response.body().getState())){
                    result.setSuccess(true);
                }else {
                    SDKServerResponseState state = response.body().getState();
                    result.setSuccess(false);
                    // The server's own code and message are copied so the caller sees them
                    // unchanged.
                    result.setErrorCode(state.getCode());
                    result.setErrorMsg(state.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                result.setSuccess(false);
                // -1 marks a transport failure, kept apart from any server state code; the message
                // appends the throwable's toString.
                result.setErrorCode(-1);
                result.setErrorMsg("network error:"+t);
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }
        } ,3);


        // If no callback has set anything by now, the caller gets the default values.
        return result;
    }

    /**
     * 发送校验订单信息到服务器
     *
     * @param paymentOrderId 订单 id
     */
    final void sendValidateRequest(String paymentOrderId,String tranctionid,String paymentMethod) {
        // buildRequestBody returns null without sending when listener is null, and on a build
        // error it has already told the listener, so a blank body only needs a silent return here.
        String requestBody = buildRequestBody(paymentOrderId,tranctionid,paymentMethod);

        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        Call<SDKServerResponse> request = SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // Helper-level retries use a flat 15 second delay and the count 2; they are separate from
        // the retry-state loop below, which issues a whole new request.
        SDKRetrofitHelper.getInstance().retryEnqueue(request, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // A non-2xx HTTP status skips all state checks and goes straight to the 100009
                // failure at the bottom.
                final boolean networkSuccess = response.isSuccessful();
                if (networkSuccess) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // 服务器返回验证成功
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if (isRetryState(response.body().getState())) {

                        // Retry state: up to two new requests are sent, each 15 seconds after the
                        // previous response; retryCount goes 0 to 1, then 1 to 2, and a third
                        // retry state reaches the else branch and fails with 100008.
                        LogUtil.e("SDK验证票据返回1022，重试");

                        if (retryCount < 2) {
                            retryCount += 1;
                            // Posting through a main-looper Handler runs the delayed resend on the
                            // main thread, whatever thread delivered this callback.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Recursion rebuilds the body, so the resend carries a new
                                    // timestamp and goes through the hashing step again.
                                    sendValidateRequest(paymentOrderId, tranctionid,paymentMethod);
                                }
                            }, 15 * 1000L);


                        } else {

                            // Retries used up: the error carries the HTTP code and the body's
                            // toString, not the server state.
                            if (listener != null) {
                                listener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("validateWeChatPayReceiptNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build()
                                );
                            }
                        }

                    } else {
                        // 服务器返回验证失败
                        if (listener != null) {

                            // State code 5013 gets its own client message so callers can tell it
                            // apart from other rejected states; both branches keep the server code
                            // and message.
                            if (response.body().getState().getCode() == 5013) {
                                listener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("VerifyWechatPaymentFailed")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build()
                                );
                            } else {
                                listener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("validateWeChatPayReceiptNetworkError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build()
                                );
                            }
                        }
                    }
                } else {
                    // Reached only for an unsuccessful HTTP status; the body may be null here, so
                    // the message falls back to an empty string.
                    if (listener != null) {
                        listener.onFail(
                                BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("validateGooglePayReceiptNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build()
                        );
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // This path has a throwable instead of a response; the error carries it as its
                // exception under code 100010.
                t.printStackTrace();
                if (listener != null) {
                    listener.onFail(
                            BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("validateWeChatPayReceiptNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build()
                    );
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                // Only logs; no listener call is made here.
                LogUtil.e("验证票据网络问题");
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Same delay for every retry number the helper passes in.
                return 15 * 1000;
            }
        }, 2);
    }

    /**
     * 构造请求协议体
     *
     * @param paymentOrderId 订单 id
     * @return 请求体
     */
    private String buildRequestBody(String paymentOrderId,String tranctionid,String paymentMethod) {
        // Stays null, and is returned as null, whenever listener is null.
        String requestBody = null;
        if (listener != null) {
            try {
                JSONObject payStateObject = new JSONObject();
                // Each of the three inputs is put only when non-empty, so empty values are left
                // out of the body.
                if (!TextUtils.isEmpty(tranctionid)) {
                    payStateObject.put("transaction_id", tranctionid);
                }
                if (!TextUtils.isEmpty(paymentOrderId)) {
                    payStateObject.put("payment_id", paymentOrderId);
                }
                payStateObject.put("timestamp", System.currentTimeMillis() / 1000L);
                if (!TextUtils.isEmpty(paymentMethod)) {
                    payStateObject.put("payment_method", paymentMethod);
                }
                WebUtil.encryptSHA256(payStateObject);
                requestBody = payStateObject.toString();
                // An empty string here is reported as client error 10045 but still returned, and
                // the caller's isBlank check then stops the send.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(
                            BranelinSDKError.newBuilder(10045)
                                    .setClientMessage("validateWeChatPayReceiptNetworkError")
                                    .setException(new Exception("requestBody is null"))
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build()
                    );
                }
            } catch (Exception e) {
                // Any exception while building or hashing is reported as client error 10045 with
                // that exception attached.
                listener.onFail(
                        BranelinSDKError.newBuilder(10045)
                                .setClientMessage("validateWeChatPayReceiptNetworkError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build()
                );
            }
        }
        return requestBody;
    }

    /**
     * The listener must be set before sendValidateRequest, because a null listener makes
     * buildRequestBody return null so nothing is sent.
     */
    public void validateWeChatPayReceipt(ValidateWeChatPayReceiptListener listener, String paymentOrderId,String tranctionid,String paymentMethod) {
        this.listener = listener;
        sendValidateRequest(paymentOrderId,tranctionid,paymentMethod);
    }

    /**
     * 通过错误码判断是否是需要重试才有机会成功的错误
     * 目前这样的错误码只有 1022
     *
     * @param serverResponseState 服务器返回状态码
     * @return 是否是需要重试才有机会成功的错误
     */
    final boolean isRetryState(SDKServerResponseState serverResponseState) {
        // A missing state counts as not retryable, so such a response falls to the failure branch.
        if (serverResponseState == null) {
            return false;
        }
        return serverResponseState.getCode() == 1022;
    }

    /**
     * 校验票据结果监听
     * <p>
     * 内部会处理服务错误，重试，失败等情况
     */
    public interface ValidateWeChatPayReceiptListener {

        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param error 错误描述
         */
        void onFail(BranelinSDKError error);
    }
}
