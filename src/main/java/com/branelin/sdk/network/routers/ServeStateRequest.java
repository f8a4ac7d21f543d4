package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAddictionHost(), so the path is /addictionPrevent/serveState on the
 * SDK server.
 */
public interface ServeStateRequest {
    /**
     * Asks whether the player may keep playing now; the caller keeps the whole answer.
     */
    @POST("serveState")
    Call<SDKServerResponse> serveState(@HeaderMap Map<String, String> header, @Body String data);
}
