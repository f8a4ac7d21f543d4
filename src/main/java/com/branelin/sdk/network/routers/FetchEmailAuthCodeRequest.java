package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/fetchEmailAuthCode on the
 * SDK server.
 */
public interface FetchEmailAuthCodeRequest {
    /**
     * Asks the server to send a verification code to an email address.
     */
    @POST("fetchEmailAuthCode")
    Call<SDKServerResponse> fetchEmailAuthCode(@HeaderMap Map<String, String> header, @Body String data);
}
