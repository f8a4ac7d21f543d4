package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/changePassword on the SDK
 * server.
 */
public interface ChangePasswordNetworkRequest {
    /**
     * Changes (or sets) the password of the signed-in account.
     */
    @POST("changePassword")
    Call<SDKServerResponse> changePassword(@HeaderMap Map<String, String> header, @Body String data);
}
