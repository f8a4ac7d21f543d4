package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /rank/query on the SDK server.
 */
public interface RankQueryRequest {
    /**
     * Reads one page of the ranking; the answer's data goes to the game as it is.
     */
    @POST("rank/query")
    Call<SDKServerResponse> rankQuery(@HeaderMap Map<String, String> header, @Body String data);
}
