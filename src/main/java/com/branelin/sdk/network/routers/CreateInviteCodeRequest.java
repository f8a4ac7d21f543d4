package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/invite/createInviteCode on
 * the SDK server.
 */
public interface CreateInviteCodeRequest {
    /**
     * Creates (or returns) the invite code of the signed-in account, answering "code"; there is no
     * body.
     */
    @POST("invite/createInviteCode")
    Call<SDKServerResponse> createInviteCode(@HeaderMap Map<String, String> header);
}
