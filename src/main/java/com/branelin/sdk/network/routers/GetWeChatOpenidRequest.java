package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/wechat/openid on the SDK
 * server.
 */
public interface GetWeChatOpenidRequest {
    /**
     * Exchanges a WeChat authorization code for the user's openid; the answer's data is a flat
     * key/value object.
     */
    @POST("wechat/openid")
    Call<SDKServerResponse> getOpenid(@HeaderMap Map<String, String> header, @Body String data);
}
