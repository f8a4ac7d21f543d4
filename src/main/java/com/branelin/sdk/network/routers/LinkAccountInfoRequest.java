package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/linkAccountInfo on the SDK
 * server.
 */
public interface LinkAccountInfoRequest {
    /**
     * Fetches the accounts linked to the signed-in game account ("link_accounts", "has_password").
     */
    @POST("linkAccountInfo")
    Call<SDKServerResponse> linkAccountInfo(@HeaderMap Map<String, String> header, @Body String data);
}
