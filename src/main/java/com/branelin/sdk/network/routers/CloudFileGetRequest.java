package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /cloud/getFile on the SDK server.
 */
public interface CloudFileGetRequest {
    /**
     * Reads the player's cloud save; the answer's data goes to the game as it is.
     */
    @POST("cloud/getFile")
    Call<SDKServerResponse> getFile(@HeaderMap Map<String, String> header, @Body String data);
}
