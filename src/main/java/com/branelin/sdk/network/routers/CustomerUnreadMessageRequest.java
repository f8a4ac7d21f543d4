package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getCustomerHost2(), so the path is /customer/unreadMessage on the
 * customer-service host.
 */
public interface CustomerUnreadMessageRequest {
    /**
     * Counts the signed-in account's unread customer-service messages; data maps each kind of
     * message to its count.
     */
    @POST("customer/unreadMessage")
    Call<SDKServerResponse> unreadMessage(@HeaderMap Map<String, String> header, @Body String data);
}
