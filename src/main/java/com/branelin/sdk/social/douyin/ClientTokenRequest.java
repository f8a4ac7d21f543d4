package com.branelin.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Douyin open platform, on DouYinManager.DOUYIN_HOST: the app's client token (client_credential
 * grant). The reply is {message, data:{access_token | error_code, description}}.
 */
public interface ClientTokenRequest {
    @POST("oauth/client_token/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> header, @Body String data);
}
