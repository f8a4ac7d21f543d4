package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/invite/inviteeList on the
 * SDK server.
 */
public interface FetchInviteeListRequest {
    /**
     * Lists the accounts invited by the signed-in account: data {"invitees": [game account id,
     * ...]}; there is no body.
     */
    @POST("invite/inviteeList")
    Call<SDKServerResponse> fetchInviteeList(@HeaderMap Map<String, String> header);
}
