package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/modifyMobilePassword on the
 * SDK server.
 */
public interface ModifyMobilePasswordRequest {
    /**
     * Resets a phone account's password with the code sent to that phone.
     */
    @POST("modifyMobilePassword")
    Call<SDKServerResponse> modifyMobilePassword(@HeaderMap Map<String, String> header, @Body String data);
}
