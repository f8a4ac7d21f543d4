package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/google/validateReceipt on the
 * SDK server.
 */
public interface ValidateGoogleReceiptRequest {
    /**
     * Validates a Google Play purchase (purchase_data, data_signature).
     */
    @POST("google/validateReceipt")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> header, @Body String data);
}
