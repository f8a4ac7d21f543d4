package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /survey/getSurvey on the SDK server.
 */
public interface GetTencentSurveyRequest {
    /**
     * Fetches the survey offered at the character's level ("link").
     */
    @POST("survey/getSurvey")
    Call<SDKServerResponse> getSurvey(@HeaderMap Map<String, String> header, @Body String data);
}
