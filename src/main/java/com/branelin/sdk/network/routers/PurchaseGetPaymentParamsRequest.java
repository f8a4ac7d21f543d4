package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/payment/getPaymentParams on
 * the SDK server.
 */
public interface PurchaseGetPaymentParamsRequest {
    /**
     * Creates the payment of an SDK order with one method: data {paymentId, paymentData (AES
     * encrypted params)}.
     */
    @POST("payment/getPaymentParams")
    Call<SDKServerResponse> getPaymentParams(@HeaderMap Map<String, String> header, @Body String data);
}
