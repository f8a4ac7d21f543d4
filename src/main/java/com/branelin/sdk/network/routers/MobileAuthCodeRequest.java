package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/mobileAuthCode on the SDK
 * server.
 */
public interface MobileAuthCodeRequest {
    /**
     * Asks the server to send a verification code to a phone number.
     */
    @POST("mobileAuthCode")
    Call<SDKServerResponse> getMobileAuthCode(@HeaderMap Map<String, String> header, @Body String data);
}
