package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /taptap/bindConfig on the SDK server.
 */
public interface TapTapBindConfigRequest {
    /**
     * Fetches whether and when TapTap players are asked to bind a phone.
     */
    @POST("taptap/bindConfig")
    Call<SDKServerResponse> request(@HeaderMap Map<String, String> header, @Body String data);
}
