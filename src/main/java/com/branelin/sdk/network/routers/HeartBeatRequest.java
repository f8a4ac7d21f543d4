package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAddictionHost(), so the path is /addictionPrevent/heartBeat on the SDK
 * server.
 */
public interface HeartBeatRequest {
    /**
     * Reports play time (accumulate) and answers total_time, total_time_idcard and status.
     */
    @POST("heartBeat")
    Call<SDKServerResponse> heartBeat(@HeaderMap Map<String, String> header, @Body String data);
}
