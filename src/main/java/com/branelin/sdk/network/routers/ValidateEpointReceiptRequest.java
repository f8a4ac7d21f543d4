package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/epoint/validateReceipt on the
 * SDK server.
 */
public interface ValidateEpointReceiptRequest {
    /**
     * Validates a payment made with the account's e-points (paymentId).
     */
    @POST("epoint/validateReceipt")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> header, @Body String data);
}
