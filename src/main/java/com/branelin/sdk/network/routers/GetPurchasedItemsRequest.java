package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/purchase/getPurchasedItems on
 * the SDK server.
 */
public interface GetPurchasedItemsRequest {
    /**
     * Lists the character's paid but unconsumed items and its subscriptions, signed by the server.
     */
    @POST("purchase/getPurchasedItems")
    Call<SDKServerResponse> getPurchasedItems(@HeaderMap Map<String, String> header, @Body String data);
}
