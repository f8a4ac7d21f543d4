package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /invite/bonusList on the SDK server.
 */
public interface FetchInviteBonusListRequest {
    /**
     * Lists the invite bonuses the signed-in account can claim: data {"list": [{"inviteId",
     * "pkey"}, ...]}.
     */
    @POST("invite/bonusList")
    Call<SDKServerResponse> fetchInviteBonusList(@HeaderMap Map<String, String> header, @Body String data);
}
