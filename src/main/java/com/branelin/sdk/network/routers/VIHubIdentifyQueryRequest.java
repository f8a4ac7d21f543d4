package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /vihub/identifyQuery on the SDK
 * server.
 */
public interface VIHubIdentifyQueryRequest {
    /**
     * Queries the player's identity state at the VI hub service.
     */
    @POST("vihub/identifyQuery")
    Call<SDKServerResponse> identifyQuery(@HeaderMap Map<String, String> header, @Body String data);
}
