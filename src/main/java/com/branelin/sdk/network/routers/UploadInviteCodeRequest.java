package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/invite/uploadInviteCode on
 * the SDK server.
 */
public interface UploadInviteCodeRequest {
    /**
     * Records the invite code the signed-in account was invited with, answering
     * "invitor_game_account_id".
     */
    @POST("invite/uploadInviteCode")
    Call<SDKServerResponse> uploadInviteCode(@HeaderMap Map<String, String> header, @Body String data);
}
