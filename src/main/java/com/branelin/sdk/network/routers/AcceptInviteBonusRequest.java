package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /invite/acceptBonus on the SDK
 * server.
 */
public interface AcceptInviteBonusRequest {
    /**
     * Claims the bonus of one invite (inviteId, pkey).
     */
    @POST("invite/acceptBonus")
    Call<SDKServerResponse> accept(@HeaderMap Map<String, String> header, @Body String data);
}
