/*
 * Asks the server whether a payment has been paid by posting a payStatus request and treating a
 * positive paidTime in the reply as paid. buildRequestBody produces the JSON string that both
 * getOrderStatus overloads send through APIRequest on the origin Retrofit. Each request carries a
 * header sign that HeaderManager computes over that same string. The first overload hands the call
 * to syncEnqueue and returns a ValidatePayResult that its callback fills in. The second uses
 * retryEnqueue and reports through a Callback instead. In both, null and non-2xx responses and
 * unparsable data are routed into the callback's own onFailure.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.APIRequest;

import org.json.JSONObject;

public class CmdGetOrderStatus {

    /**
     * Builds {timestamp, method, module, params:{paymentId}}; timestamp is in epoch seconds, so
     * for example 1234567 ms becomes 1234.
     */
    private String buildRequestBody(String orderId) {
        JSONObject body = new JSONObject();

        try {
            body.put("timestamp", System.currentTimeMillis() / 1000);
            body.put("method", "payStatus");
            body.put("module", "payment");

            JSONObject params = new JSONObject();
            params.put("paymentId", orderId);

            body.put("params", params);
        } catch (Exception e) {
        }

        return body.toString();
    }


    /**
     * Returns the same object the callback below writes to, so the caller sees whichever fields
     * the callback methods had set by the time syncEnqueue returned.
     */
    public ValidatePayResult getOrderStatus(String orderId) {
        final ValidatePayResult result = new ValidatePayResult();

        String requestBody = buildRequestBody(orderId);

        APIRequest apiRequest = SdkUrlManager.getOriginRetrofit().create(APIRequest.class);
        // The sign header is computed from exactly the requestBody string that is sent as the
        // body.
        final Call<SDKServerResponse> call = apiRequest.request(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);

        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                // A null response becomes a failure with message "unknow error", which gives
                // errorCode -1.
                if (response == null) {
                    onFailure(call, new Exception("unknow error"));
                    return;
                }

                if (response.isSuccessful()) {
                    // The body's state is read only after isSuccessful() and decides between the
                    // paid check and the server's own error.
                    SDKServerResponseState state = response.body().getState();
                    if (SDKRetrofitHelper.isSucceedState(state)) {
                        String dataResponse = response.body().getData();
                        JSONObject data = null;

                        // If data is not a JSON object, the reply counts as a client-side failure
                        // (-1) whose message includes the response's string form.
                        try {
                            data = new JSONObject(dataResponse);
                        } catch (Exception e) {
                            onFailure(call, new Exception("request error:" + response));
                            return;
                        }

                        // optLong yields 0 when paidTime is absent or not numeric, so such a reply
                        // takes the unpaid branch; paidTime 0 gives success false, code 5013,
                        // "user not pay".
                        long paidTime = data.optLong("paidTime");

                        if (paidTime > 0) {
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                            result.setErrorCode(5013);
                            result.setErrorMsg("user not pay");
                        }

                    } else {
                        // The server's state code and message are copied unchanged, so errorCode
                        // here is whatever the server sends, unlike the -1 used for client-side
                        // failures.
                        int errorCode = state.getCode();
                        String errorMsg = state.getMsg();

                        result.setSuccess(false);
                        result.setErrorCode(errorCode);
                        result.setErrorMsg(errorMsg);
                    }

                } else {
                    onFailure(call, new Exception("request error:" + response));
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                result.setSuccess(false);
                result.setErrorCode(-1);
                result.setErrorMsg(t + "");
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int countDown) {

            }

            @Override
            public long onRetryDelay(int countDown) {
                // The countDown argument is ignored, so every retry the helper asks about gets
                // 5000; the 3 below is passed to the helper along with this callback.
                return 5000;
            }
        }, 3);

        return result;
    }

    /**
     * Sends the same request through retryEnqueue and returns nothing; outcomes reach the caller
     * only through resultCallback, and with a null resultCallback every outcome is dropped.
     */
    public void getOrderStatus(String orderId, final Callback resultCallback) {
        String requestBody = buildRequestBody(orderId);

        APIRequest apiRequest = SdkUrlManager.getOriginRetrofit().create(APIRequest.class);
        final Call<SDKServerResponse> call = apiRequest.request(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                if (response == null) {
                    onFailure(call, new Exception("unknow error"));
                    return;
                }

                if (response.isSuccessful()) {
                    SDKServerResponseState state = response.body().getState();
                    if (SDKRetrofitHelper.isSucceedState(state)) {
                        String dataResponse = response.body().getData();
                        JSONObject data = null;

                        try {
                            data = new JSONObject(dataResponse);
                        } catch (Exception e) {
                            onFailure(call, new Exception("request error:" + response));
                            return;
                        }

                        long paidTime = data.optLong("paidTime");

                        // An unpaid reply goes through onFailure, so the caller sees a
                        // client-domain error with code -1 and message "java.lang.Exception: user
                        // no pay" rather than a server-domain error.
                        if (resultCallback != null) {
                            if (paidTime > 0) {
                                resultCallback.onSuccess();
                            } else {
                                onFailure(call, new Exception("user no pay"));
                            }

                        }


                    } else {
                        int errorCode = state.getCode();
                        String errorMsg = state.getMsg();

                        if (resultCallback != null) {
                            // Server-reported states use the BranelinErrorDomainServer domain with
                            // the server's code and message, which sets them apart from the -1
                            // client failures.
                            resultCallback.onFail(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(errorCode).setDomainMessage(errorMsg).build());
                        }
                    }

                } else {
                    onFailure(call, new Exception("request error:" + response));
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (resultCallback != null) {
                    // Client-domain error with code -1, covering null, non-2xx, unparsable and
                    // unpaid replies as well as failures the helper reports.
                    resultCallback.onFail(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage(t.toString()).build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int countDown) {

            }

            @Override
            public long onRetryDelay(int countDown) {
                return 5000;
            }
        }, 3);

    }

    /**
     * Result channel for the callback overload: each onResponse or onFailure delivery calls
     * exactly one of these when the callback is non-null, and onSuccess carries no data.
     */
    public interface Callback {

        void onSuccess();

        void onFail(BranelinCoreError error);
    }
}
