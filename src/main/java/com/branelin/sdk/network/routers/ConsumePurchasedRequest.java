package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/purchase/consume on the SDK
 * server.
 */
public interface ConsumePurchasedRequest {
    /**
     * Marks a delivered order (game_order_id) as consumed.
     */
    @POST("purchase/consume")
    Call<SDKServerResponse> consumePurchase(@HeaderMap Map<String, String> header, @Body String data);
}
