package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getConfigRetrofit(), so the path is /config/onlineParam on the SDK
 * server.
 */
public interface OnlineParamRequest {
    /**
     * Fetches the online parameters of this game, package and device.
     */
    @POST("onlineParam")
    Call<SDKServerResponse> getOnlineParam(@HeaderMap Map<String, String> header, @Body String data);
}
