package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /cloud/saveFile on the SDK server.
 */
public interface CloudFileSaveRequest {
    /**
     * Stores the player's cloud save (fileVersion, fileData); the answer's data goes to the game as
     * it is.
     */
    @POST("cloud/saveFile")
    Call<SDKServerResponse> saveFile(@HeaderMap Map<String, String> header, @Body String data);
}
