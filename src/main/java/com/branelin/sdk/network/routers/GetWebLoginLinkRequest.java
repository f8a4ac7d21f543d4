package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /webLogin/getLink on the SDK server.
 */
public interface GetWebLoginLinkRequest {
    /**
     * Fetches the link that signs the character in on the game's web page ("link", "webview").
     */
    @POST("webLogin/getLink")
    Call<SDKServerResponse> getWebLoginLink(@HeaderMap Map<String, String> header, @Body String data);
}
