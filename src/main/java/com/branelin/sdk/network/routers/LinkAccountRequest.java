package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/linkAccount on the SDK
 * server.
 */
public interface LinkAccountRequest {
    /**
     * Links another account to the signed-in game account. The answer's data holds the new
     * "linkAccounts" list.
     */
    @POST("linkAccount")
    Call<SDKServerResponse> linkAccount(@HeaderMap Map<String, String> header, @Body String data);
}
