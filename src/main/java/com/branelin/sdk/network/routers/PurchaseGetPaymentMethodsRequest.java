package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/payment/getPaymentMethods on
 * the SDK server.
 */
public interface PurchaseGetPaymentMethodsRequest {
    /**
     * Creates the SDK order of a purchase and lists its payment methods: data {sdkOrderId, list,
     * rebate, popup}.
     */
    @POST("payment/getPaymentMethods")
    Call<SDKServerResponse> getPaymentMethods(@HeaderMap Map<String, String> header, @Body String data);
}
