package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/findTourist on the SDK
 * server.
 */
public interface FindTouristRequest {
    /**
     * Looks up the guest (device) account of an Android id, answering "touristId".
     */
    @POST("findTourist")
    Call<SDKServerResponse> findTourist(@HeaderMap Map<String, String> header, @Body String data);
}
