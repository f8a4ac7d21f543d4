/*
 * Checks a Huawei purchase token and product id against the purchase server and returns a
 * ValidatePayResult instead of using a listener. The body is built from the two fields and signed
 * through HeaderManager, then the call is run with syncEnqueue. The callback fills the shared
 * result object, and that object is returned once syncEnqueue returns.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateHuaweiPayRequest;

import org.json.JSONObject;

public class CmdValidateHuaweiPayReceipt {

    /**
     * Any exception from put is swallowed, so the method returns whatever the object holds at that
     * point.
     */
    private String buildRequestBody(String purchaseToken, String productId) {
        JSONObject requestBodyJson = new JSONObject();
        try {
            requestBodyJson.put("purchaseToken", purchaseToken);
            requestBodyJson.put("productId", productId);
        } catch (Exception e) {
        }
        return requestBodyJson.toString();
    }

    /**
     * Builds one result object that the callbacks mutate and the method returns; error code 0
     * means success, and -1 marks a local or network failure.
     */
    public ValidatePayResult validateHmsPayReceipt(final String purchaseToken, final String productId) {
        final ValidatePayResult result = new ValidatePayResult();
        String requestBody = buildRequestBody(purchaseToken, productId);
        LogUtil.i("requestBody:" + requestBody);
        // A blank body returns at once with code -1 and no request is made.
        if (StringUtil.isBlank(requestBody)) {
            result.setSuccess(false);
            result.setErrorCode(-1);
            result.setErrorMsg("request body failed");
            return result;
        }


        // The sign header is taken from the same string that is sent as the body.
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(
                ValidateHuaweiPayRequest.class)
                .validate(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);

        // The callbacks write into result. The 3 and the 5000 ms from onRetryDelay are passed to
        // syncEnqueue.
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) { //请求状态码判断
                        result.setSuccess(true);
                        result.setErrorCode(0);
                        result.setErrorMsg("success");
                    } else {
                        // A failing server state copies the server's code and message into the
                        // result.
                        int code = response.body().getState().getCode();
                        String msg = response.body().getState().getMsg();
                        result.setSuccess(false);
                        result.setErrorCode(code);
                        result.setErrorMsg(msg);
                    }

                } else {
                    // For a non-2xx reply, the message embeds the Response's string form after a
                    // "network error:" prefix.
                    result.setSuccess(false);
                    result.setErrorCode(-1);
                    result.setErrorMsg("network error:" + response);
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                result.setSuccess(false);
                result.setErrorCode(-1);
                result.setErrorMsg("network error:" + t);
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

            }

            @Override
            public long onRetryDelay(int count) {
                LogUtil.i("startAccessServer--onRetryDelay");
                return 5 * 1000;
            }
        }, 3);

        return result;
    }

}
