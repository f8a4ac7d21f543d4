package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /session/verifyToken on the SDK
 * server.
 */
public interface ValidateTokenRequest {
    /**
     * Checks a session token; the body is the raw token text, unsigned. The answer's data carries
     * "extValues".
     */
    @POST("session/verifyToken")
    Call<SDKServerResponse> verifyToken(@HeaderMap Map<String, String> header, @Body String data);
}
