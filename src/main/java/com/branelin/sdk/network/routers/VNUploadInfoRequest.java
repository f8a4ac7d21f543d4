package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /vn/uploadInfo on the SDK server.
 */
public interface VNUploadInfoRequest {
    /**
     * Uploads one history record of the player (the body's "type", e.g. "PlayerCharacter") for the
     * VN market.
     */
    @POST("vn/uploadInfo")
    Call<SDKServerResponse> upload(@HeaderMap Map<String, String> header, @Body String data);
}
