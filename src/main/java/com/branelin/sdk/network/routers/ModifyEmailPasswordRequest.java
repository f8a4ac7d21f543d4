package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/modifyEmailPassword on the
 * SDK server.
 */
public interface ModifyEmailPasswordRequest {
    /**
     * Resets an email account's password with the code sent to that email.
     */
    @POST("modifyEmailPassword")
    Call<SDKServerResponse> modifyEmailPassword(@HeaderMap Map<String, String> header, @Body String data);
}
