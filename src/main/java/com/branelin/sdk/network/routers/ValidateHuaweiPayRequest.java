package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/huawei/validatePay on the SDK
 * server.
 */
public interface ValidateHuaweiPayRequest {
    /**
     * Validates a Huawei purchase by its token (purchaseToken, productId).
     */
    @POST("huawei/validatePay")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> header, @Body String data);
}
