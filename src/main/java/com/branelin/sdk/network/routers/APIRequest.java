package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /api/request on the SDK server.
 */
public interface APIRequest {
    /**
     * Generic call: the body names the server "method" ("relinkMobile", "payStatus") with its
     * "params".
     */
    @POST("api/request")
    Call<SDKServerResponse> request(@HeaderMap Map<String, String> header, @Body String data);
}
