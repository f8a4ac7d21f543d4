package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

public interface AnalysisFetchServerTimeRequest {
    /**
     * The reply carries the server's "timestamp".
     */
    @GET("time")
    Call<SDKServerResponse> fetchServerTime(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);
}
