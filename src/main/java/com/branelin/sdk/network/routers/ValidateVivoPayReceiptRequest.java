package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/vivo/validateReceipt on the
 * SDK server.
 */
public interface ValidateVivoPayReceiptRequest {
    /**
     * Validates a vivo payment (order_number, payment_id).
     */
    @POST("vivo/validateReceipt")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> header, @Body String data);
}
