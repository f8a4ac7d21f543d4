package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/userVerify on the SDK
 * server.
 */
public interface UserVerifyRequest {
    /**
     * Verifies a user through a linked account without signing in, answering authCode, uid, puid,
     * openId, unionId and phoneNum.
     */
    @POST("userVerify")
    Call<SDKServerResponse> userVerify(@HeaderMap Map<String, String> header, @Body String data);
}
