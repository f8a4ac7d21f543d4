package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/logUnlink on the SDK
 * server.
 */
public interface LogUnlinkRequest {
    /**
     * Unlinks one account type from the game account, or deletes the whole account when unlink_all
     * is set.
     */
    @POST("logUnlink")
    Call<SDKServerResponse> logUnlink(@HeaderMap Map<String, String> header, @Body String data);
}
