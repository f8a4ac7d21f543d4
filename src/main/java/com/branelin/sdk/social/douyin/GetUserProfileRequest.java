package com.branelin.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Douyin open platform, on DouYinManager.DOUYIN_HOST: the schema that opens a user's profile in
 * the Douyin app ({open_id}, header access-token). The reply is {err_no, err_msg, data:{schema}}.
 */
public interface GetUserProfileRequest {
    @POST("api/douyin/v1/schema/get_user_profile/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> header, @Body String data);
}
