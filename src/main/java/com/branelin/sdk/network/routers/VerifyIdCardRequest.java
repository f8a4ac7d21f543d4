package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAddictionHost(), so the path is /addictionPrevent/verifyIdCard on the
 * SDK server.
 */
public interface VerifyIdCardRequest {
    /**
     * Checks a real name against an id card number.
     */
    @POST("verifyIdCard")
    Call<SDKServerResponse> verifyIdCard(@HeaderMap Map<String, String> header, @Body String data);
}
