/*
 * Builds a JSON body for one SDK order's payment, runs WebUtil.encryptSHA256 on it and sends it to
 * the purchase host through SDKRetrofitHelper.retryEnqueue. The reply's data becomes payment
 * params of the class that the constructor's channel selects. Every path ends in one call to
 * PaymentParamsListener: onSucceed with the params, or onFail with a code that shows where it
 * stopped. The codes are 10030 while building the body, 100008 for a failed server state or
 * unparseable data, 100009 for a non-2xx HTTP status and 100010 for a transport failure.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.PurchaseGetPaymentParamsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;

import org.json.JSONObject;

/**
 * 获取支付参数: the server creates the payment of an SDK order with the chosen method (named by its
 * payload) and answers data {paymentId, paymentData}; paymentData holds the store's params,
 * AES-encrypted (see BranelinSDKPaymentParams). For the "VIVO" and "OPPO" channels the answer is
 * read as VivoPaymentParams or OppoPaymentParams.
 */
public class CmdPurchaseGetPaymentParams {

    public interface PaymentParamsListener {
        void onSucceed(BranelinSDKPaymentParams params);

        void onFail(BranelinSDKError error);
    }

    /**
     * Fixed for the command's life; null (from the no-arg constructor) or any value other than
     * "VIVO" and "OPPO" yields plain BranelinSDKPaymentParams.
     */
    private final String channel;

    public CmdPurchaseGetPaymentParams() {
        this(null);
    }

    public CmdPurchaseGetPaymentParams(String channel) {
        this.channel = channel;
    }

    /**
     * Sends no webview_mode field, because org.json's put with a null value removes the key.
     */
    public void getPaymentParams(Activity activity, PaymentParamsListener listener, String sdkOrderId, String payload, String price, String currency, String region) {
        getPaymentParams(activity, listener, sdkOrderId, payload, price, currency, region, null);
    }

    /**
     * The listener is called once, on the network thread. webViewMode goes only to web payments.
     */
    public void getPaymentParams(Activity activity, final PaymentParamsListener listener, String sdkOrderId, String payload, String price, String currency, String region, String webViewMode) {
        String requestBody;
        try {
            JSONObject body = new JSONObject();
            // Any of these values that is null is left out of the body, since JSONObject.put
            // removes a key given null.
            body.put("sdk_order_id", sdkOrderId);
            body.put("payload", payload);
            body.put("price", price);
            body.put("currency", currency);
            body.put("region", region);
            body.put("webview_mode", webViewMode);
            // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
            body.put("timestamp", System.currentTimeMillis() / 1000);
            // Called after every field, timestamp included, is in place, so its work covers the
            // whole body before it is turned into a string.
            WebUtil.encryptSHA256(body);
            requestBody = body.toString();
            if (TextUtils.isEmpty(requestBody)) {
                listener.onFail(BranelinSDKError.newBuilder(10030)
                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } catch (Exception e) {
            listener.onFail(BranelinSDKError.newBuilder(10030)
                    .setClientMessage("purchaseGetPaymentParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        // A new Retrofit proxy is made on each call, and the headers are read from HeaderManager
        // when the request is built.
        PurchaseGetPaymentParamsRequest router = SdkUrlManager.getPurchaseRetrofit().create(PurchaseGetPaymentParamsRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(router.getPaymentParams(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx status alone is not enough: the body's state must also pass
                    // isSucceedState, otherwise 100008 carries the server's own code and msg.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        BranelinSDKPaymentParams params;
                        try {
                            // getData is parsed as a JSON object; a malformed or non-object string
                            // throws into the catch below and is reported as a parse error, not a
                            // success.
                            JSONObject data = new JSONObject(response.body().getData());
                            // With the constant first, a null channel just falls through to the
                            // default params.
                            if ("VIVO".equals(channel)) {
                                params = new VivoPaymentParams(data);
                            } else if ("OPPO".equals(channel)) {
                                params = new OppoPaymentParams(data);
                            } else {
                                params = new BranelinSDKPaymentParams(data);
                            }
                        } catch (Exception e) {
                            listener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("purchaseGetPaymentParamsParseJsonError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                            return;
                        }
                        // Kept outside the try, so an exception thrown by the caller's onSucceed
                        // is not reported as a parse error.
                        listener.onSucceed(params);
                    } else {
                        listener.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // For a non-2xx status, the HTTP code becomes the domain code and the body
                    // text, or "" when there is no body, the domain message.
                    listener.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                // Reached when there is no HTTP reply at all; the Throwable is printed, then
                // passed on as 100010.
                listener.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                // Only logs the retry failure; the listener is not called here.
                LogUtil.e("purchase", CmdPurchaseGetPaymentParams.class.getSimpleName() + "---onRetryFailure");
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Returns the same delay, 5000, whatever retryCount is.
                return 5000;
            }
        }, 1);
    }
}
