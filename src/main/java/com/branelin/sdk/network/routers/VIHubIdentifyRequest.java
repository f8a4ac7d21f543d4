package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /vihub/identify on the SDK server.
 */
public interface VIHubIdentifyRequest {
    /**
     * Submits the player's identity to the VI hub (real-name) service.
     */
    @POST("vihub/identify")
    Call<SDKServerResponse> identify(@HeaderMap Map<String, String> header, @Body String data);
}
