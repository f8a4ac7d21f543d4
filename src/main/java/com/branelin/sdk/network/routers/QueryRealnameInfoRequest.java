package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAddictionHost(), so the path is /addictionPrevent/queryRealnameInfo on
 * the SDK server.
 */
public interface QueryRealnameInfoRequest {
    /**
     * Reads the player's real-name state; state code and data as for realnameAuthentication.
     */
    @POST("queryRealnameInfo")
    Call<SDKServerResponse> queryRealnameInfo(@HeaderMap Map<String, String> header, @Body String data);
}
