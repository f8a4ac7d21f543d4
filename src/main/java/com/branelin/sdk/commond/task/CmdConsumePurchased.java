/*
 * Asks the purchase server to consume a paid game order and reports the outcome to one listener.
 * consumePurchased stores the listener and calls requestConsume, which builds a signed JSON body
 * and sends it through retryEnqueue. Transport failures, non-success server states and non-2xx
 * HTTP statuses each reach onFail with distinct codes (100010, 100008, 100009). A server state of
 * 1022 does not report anything; requestConsume is posted again after 15 seconds on the main
 * looper. Because the listener is a field read at callback time, every pending request reports to
 * whichever listener was set last.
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
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ConsumePurchasedRequest;

import org.json.JSONObject;

public class CmdConsumePurchased {
    /**
     * Read by buildRequestBody and every network callback; when it is null no body is built and
     * nothing is sent.
     */
    CmdConsumePurchasedListener listener;

    public interface CmdConsumePurchasedListener {
        void onSucceed();
        void onFail(BranelinSDKError error);
    }

    // Server code 1022 means the consume should be retried later
    private boolean isRetryState(SDKServerResponseState state){
        if (state == null) return false;
        if (state.getCode() == 1022){
            return true;
        }
        return false;
    }

    /**
     * A blank body means buildRequestBody either had no listener or already reported an encoding
     * error through onFail, so returning here avoids a second report.
     */
    final void requestConsume(final String gameOrderId){
        String requestBody = buildRequestBody(gameOrderId);
        if (StringUtil.isBlank(requestBody)){
            return;
        }
        // The retry delay is fixed at 15000 ms whatever the retry count, and Integer.MAX_VALUE is
        // passed as the last argument of retryEnqueue; onRetryFailure only logs.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(ConsumePurchasedRequest.class).consumePurchase(HeaderManager.getInstance().getHeadersMap(),requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 15000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                LogUtil.e("消耗商品重试失败");
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (listener != null){
                    listener.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("consumePurchasedNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()){
                    // Only this branch calls onSucceed; onFail is reached only through the 100008
                    // and 100009 branches below or through onFailure.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        if (listener != null){
                            listener.onSucceed();
                        }
                    } else if (isRetryState(response.body().getState())){
                        LogUtil.e("SDK消耗返回1022，重试");
                        // Reposting calls requestConsume again, which rebuilds the body with a
                        // fresh timestamp rather than reusing the old request.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestConsume(gameOrderId);
                            }
                        },15000L);
                    } else {
                        if (listener != null){
                            listener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("consumePurchasedNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    // For an HTTP status outside 2xx, the status code becomes the domain code and
                    // the body's toString, or an empty string when there is no body, becomes the
                    // domain message.
                    if (listener != null){
                        listener.onFail(BranelinSDKError.newBuilder(100009).setClientMessage("consumePurchasedNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }
        },Integer.MAX_VALUE);
    }

    /**
     * Sets the listener before sending, since buildRequestBody returns null when the field is
     * null.
     */
    public void consumePurchased(String gameOrderId ,CmdConsumePurchasedListener listener){
        this.listener = listener;
        requestConsume(gameOrderId);
    }

    private String buildRequestBody(String gameOrderId) {
        String requestBody = null;
        // Each failure here calls onFail with client code 10032; the empty-string case still
        // returns the empty body, which requestConsume then discards as blank.
        if (listener != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("game_order_id", gameOrderId);
                // The timestamp is in whole seconds, for example 12345678 ms becomes 12345.
                object.put("timestamp", System.currentTimeMillis() / 1000L);
                // The object is passed to WebUtil.encryptSHA256 before toString, so whatever that
                // call adds to it is part of the body.
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onFail(BranelinSDKError.newBuilder(10032).setClientMessage("consumePurchasedNetworkError").setException(new Exception("requestBody is null")).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                listener.onFail(BranelinSDKError.newBuilder(10032).setClientMessage("consumePurchasedNetworkError").setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        }
        return requestBody;
    }
}
