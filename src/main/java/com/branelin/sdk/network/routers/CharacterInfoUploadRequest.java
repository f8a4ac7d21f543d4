package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /character/upload on the SDK server.
 */
public interface CharacterInfoUploadRequest {
    /**
     * Uploads the current character (id, name, server id and name).
     */
    @POST("character/upload")
    Call<SDKServerResponse> upload(@HeaderMap Map<String, String> header, @Body String data);
}
