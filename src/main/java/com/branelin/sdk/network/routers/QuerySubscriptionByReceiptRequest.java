package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/subscription/queryByReceipt on
 * the SDK server.
 */
public interface QuerySubscriptionByReceiptRequest {
    /**
     * Looks up the subscription of a store receipt ("subscription").
     */
    @POST("subscription/queryByReceipt")
    Call<SDKServerResponse> querySubs(@HeaderMap Map<String, String> header, @Body String data);
}
