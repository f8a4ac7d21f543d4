/*
 * Looks up a subscription by its purchase receipt on the purchase server and reports the result to
 * a listener. getSubscriptionByReceipt gets a timestamped, signed JSON body from buildRequestBody
 * and then enqueues it through SDKRetrofitHelper's retrying call. The anonymous RetryCallback
 * turns the reply into either a BranelinSDKSubscriptionItem or a BranelinSDKError. Errors raised
 * before the request goes out use the client domain with code 10029. Reply errors use the server
 * domain: 100008 for a failing server state or unreadable data, 100009 for a non-2xx HTTP status
 * and 100010 for a transport failure.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.QuerySubscriptionByReceiptRequest;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import org.json.JSONObject;

public class CmdQuerySubscriptionByReceipt {

    /**
     * Puts the receipt, the current time in whole seconds and a fixed payment method into one
     * JSONObject, runs WebUtil.encryptSHA256 on it and serialises it. JSON errors propagate to the
     * caller, which reports them as error 10029.
     */
    private String buildRequestBody(String receipt) throws Exception {

        JSONObject body = new JSONObject();

        body.put("receipt", receipt);
        // Integer division drops the milliseconds, so 12345 ms becomes 12 seconds.
        body.put("timestamp", System.currentTimeMillis() / 1000);
        body.put("payment_method", "GOOGLE_PLAY_BILLING");

        // The return value is ignored, so the string sent is whatever body holds after this call.
        WebUtil.encryptSHA256(body);// sign the body

        return body.toString();
    }

    /**
     * Receives the outcome of getSubscriptionByReceipt, which is either the parsed subscription or
     * a BranelinSDKError.
     */
    public interface GetSubscriptionByReceiptListener {


        void onSucceed(BranelinSDKSubscriptionItem mBranelinSDKSubscriptionItem);

        void onFail(BranelinSDKError error);
    }

    /**
     * The callback may be null, and then no result is delivered, because every branch that
     * notifies checks it first. A failure while building the body returns before any network call
     * is made.
     */
    public void getSubscriptionByReceipt(final GetSubscriptionByReceiptListener callback, String receipt) {
        String requestBody = null;
        if (callback != null) {
            try {
                requestBody = buildRequestBody(receipt);
                if (TextUtils.isEmpty(requestBody)) {
                    callback.onFail(BranelinSDKError.newBuilder(10029)
                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                callback.onFail(BranelinSDKError.newBuilder(10029)
                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }

        QuerySubscriptionByReceiptRequest router = SdkUrlManager.getPurchaseRetrofit().create(QuerySubscriptionByReceiptRequest.class);
        final String finalRequestBody = requestBody;
        SDKRetrofitHelper.getInstance().retryEnqueue(router.querySubs(HeaderManager.getInstance().getHeadersMap(), finalRequestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int leftTime) {
                return 5000;
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Success is checked in two layers. isSuccessful covers HTTP 200–299, and
                // isSucceedState then checks the server's own state in the body, so a 200 with a
                // failing state ends up as error 100008.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (callback != null) {
                            try {
                                // getData is itself a JSON string with the subscription under its
                                // "subscription" key. A missing key or malformed data throws into
                                // the catch and becomes error 100008 with the parse-error message.
                                JSONObject jsonObject = new JSONObject(response.body().getData()).getJSONObject("subscription");
                                BranelinSDKSubscriptionItem mBranelinSDKSubscriptionItem = new BranelinSDKSubscriptionItem(jsonObject);
                                callback.onSucceed(mBranelinSDKSubscriptionItem);
                            } catch (Exception e) {
                                // Reports the HTTP status as the domain code and the body's
                                // toString as the domain message.
                                callback.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("querySubscriptionByReceiptParseJsonError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (callback != null) {
                            // The status was 2xx but the server state failed; the report still
                            // carries the HTTP code, not the state's own code.
                            callback.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("querySubscriptionByReceiptNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callback != null) {
                        // Non-2xx status gets its own code, 100009, so a caller can tell it apart
                        // from a rejected state.
                        callback.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("querySubscriptionByReceiptNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    // A transport failure carries the Throwable itself, because no HTTP status
                    // exists.
                    callback.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("querySubscriptionByReceiptNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            // The body is empty, so this hook sends nothing to the listener.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int leftTime) {
            }
        }, 3);
    }


}
