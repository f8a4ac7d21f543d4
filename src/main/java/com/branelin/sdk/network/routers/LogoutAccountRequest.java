package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/logoutAccount on the SDK
 * server.
 */
public interface LogoutAccountRequest {
    /**
     * Ends the session named by the session headers; there is no body.
     */
    @POST("logoutAccount")
    Call<SDKServerResponse> logoutAccount(@HeaderMap Map<String, String> header);
}
