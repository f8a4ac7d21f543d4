/*
 * Validates a purchase receipt with the purchase server and reports the result through a callback
 * that gets no data on success. validateOnestoreReceipt stores the callback, then calls
 * sendRequest. sendRequest builds a signed JSON body and hands the call to
 * SDKRetrofitHelper.retryEnqueue, with a fixed 2000 ms retry delay and a retry argument of 3. The
 * reply is sorted into success, a server-reported failure, or state 1022. State 1022 triggers a
 * fresh resend on the main thread after 2 s, counted in the shared retryCount field.
 * buildRequestBody reports its own errors through the same callback, so the callback must be set
 * before the body is built.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateOneStoreReceiptRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CmdValidateOneStorePayReceipt {

    /**
     * Read when a reply arrives, not when the request is sent, so a later call to
     * validateOnestoreReceipt on the same instance redirects replies to requests still in flight.
     */
    BranelinCoreCallback<String> callback;
    /**
     * Counts resends caused by state 1022. It starts at 0, is only incremented and lives on the
     * instance across calls. At 0 or 1 a resend is scheduled, and at 2 the next 1022 is reported
     * as a failure, so a run starting from 0 makes at most three requests.
     */
    int retryCount;//重试次数

    /**
     * 发起 验证票据请求
     */
    public void validateOnestoreReceipt(String packageName, String productId, String purchaseToken, BranelinCoreCallback<String> callback
            , boolean isSubscription) {
        // Must come before sendRequest, because buildRequestBody reports body errors through this
        // field.
        this.callback = callback;
        sendRequest(packageName, productId, purchaseToken, isSubscription);
    }

    /**
     * 发送网络请求
     */
    final void sendRequest(String packageName, String productId, String purchaseToken, boolean isSubscription) {
        String requestBody = buildRequestBody(packageName, productId, purchaseToken, isSubscription);
        LogUtil.i("requestBody:" + requestBody);

        // A null or blank body means buildRequestBody has already reported the failure, so nothing
        // is sent and the callback is not called a second time.
        if (StringUtil.isBlank(requestBody))
            return;
        // Headers are only logged here, key by key; the map is fetched again for the actual call.
        Map headersMap = HeaderManager.getInstance().getHeadersMap();
        Set<String> strings = headersMap.keySet();

        for (String string : strings) {
            LogUtil.d("key-" + string + ":" + headersMap.get(string));
        }
        // retryEnqueue handles transport-level retries through the RetryCallback. The 1022 resend
        // in onResponse is separate: it rebuilds the body, so each resend carries a new timestamp.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getPurchaseRetrofit().create(ValidateOneStoreReceiptRequest.class).
                        validate(HeaderManager.getInstance().getHeadersMap(), requestBody)
                , new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        LogUtil.i("startAccessServer--onResponse");

                        // Only HTTP 2xx replies are checked for a body state. Any other status
                        // goes to the else branch, which reports the HTTP code.
                        if (response.isSuccessful()) {
                            LogUtil.i("startAccessServer--response-success");
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                                if (null != callback) {
                                    // Success carries no payload; callers receive null.
                                    callback.success(null);
                                }
                            } else {
                                if (isRetryState(response.body().getState())) {
                                    LogUtil.i("startAccessServer--response-notSucceedState");
                                    LogUtil.e("SDK验证票据返回1022，重试");
                                    // Trace: the first 1022 finds retryCount at 0, sets it to 1
                                    // and resends. The second sets it to 2 and resends. The third
                                    // sees 2 and fails with the HTTP code (for example 200) rather
                                    // than the state code 1022.
                                    if (retryCount >= 2) {
                                        if (null != callback) {
                                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                                    .build());
                                        }
                                    } else {
                                        ++retryCount;
                                        // The resend is posted to the main looper, so it runs on
                                        // the main thread whatever thread delivered this reply.
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        //2秒后重新请求
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendRequest(packageName, productId, purchaseToken, isSubscription);
                                            }
                                        }, 2000);
                                    }

                                } else {
                                    // Any state that is neither success nor 1022 fails at once
                                    // with the server's own state code and message.
                                    LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());
                                    if (null != callback) {
                                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .build());
                                    }
                                }
                            }

                        } else {
                            // For a non-2xx reply Retrofit leaves body() null, so the domain
                            // message normally falls back to an empty string.
                            LogUtil.i("startAccessServer--response-fail");
                            if (null != callback) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        LogUtil.i("startAccessServer--onFailure");
                        t.printStackTrace();
                        if (null != callback) {
                            // Transport errors are reported in the client domain with code 100010
                            // and the exception text.
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                    .setDomainCode(100010)
                                    .setDomainMessage(t.toString())
                                    .build());
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                        // Called when retryEnqueue gives up; it only logs and prints the stack
                        // trace.
                        LogUtil.e("验证票据网络问题-gg");
                        t.printStackTrace();

                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        LogUtil.i("startAccessServer--onRetryDelay");
                        // A fixed 2 s for every attempt. The retryCount parameter here is the
                        // helper's own count and shadows the field.
                        return 2000;
                    }
                }, 3);
    }

    /**
     * 构建请求参数 失败时回调错误并返回null或空串
     */
    private String buildRequestBody(String packageName, String productId, String purchaseToken, boolean isSubscription) {
        // Stays null if any put throws, which makes sendRequest stop at its blank check.
        String requestBody = null;

        try {

            JSONObject pays = new JSONObject();

            pays.put("packageName", packageName);
            pays.put("productId", productId);
            pays.put("purchaseToken", purchaseToken);
            pays.put("isSubscription", isSubscription);
            // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
            pays.put("timestamp", System.currentTimeMillis() / 1000);

            // The return value is unused. It runs before serialization, so any change it makes to
            // pays is included in the body.
            WebUtil.encryptSHA256(pays);
            requestBody = pays.toString();

            // A null or empty serialization is reported with code 10077, but the value is still
            // returned, and sendRequest's blank check ends the flow.
            if (TextUtils.isEmpty(requestBody)) {
                if (null != callback) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(10077)
                            .setDomainMessage("requestBody is null")
                            .build());
                }
            }
        } catch (Exception e) {
            // Also code 10077, with the exception in the message; requestBody stays null when the
            // throw comes before serialization.
            if (null != callback) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(10077)
                        .setDomainMessage("requestBody error:" + e)
                        .build());
            }
        }
        return requestBody;
    }

    /**
     * 是否需要重试
     */
    final boolean isRetryState(SDKServerResponseState state) {
        // A missing state is never treated as retryable.
        if (null == state)
            return false;

        switch (state.getCode()) {

            // 1022 is the only state code that leads to a resend.
            case 1022:
                return true;
            default:
                return false;

        }
    }
}
