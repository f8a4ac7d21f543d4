package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAddictionHost(), so the path is
 * /addictionPrevent/realnameAuthentication on the SDK server.
 */
public interface RealnameAuthenticationRequest {
    /**
     * Submits the player's real name and id card number; the state code gives the result, data
     * waitSec, birthday, status.
     */
    @POST("realnameAuthentication")
    Call<SDKServerResponse> realnameAuthentication(@HeaderMap Map<String, String> header, @Body String data);
}
