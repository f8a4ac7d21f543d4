package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AnalysisUploadRequest {
    /**
     * body is a JSON array of events, gzipped or plain as the Content-Type header says.
     */
    @POST("clientlog/{flow}")
    Call<SDKServerResponse> uploadEvents(@Path("flow") String flow, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params, @Body RequestBody body);
}
