package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /loggedConfig/get on the SDK server.
 */
public interface LoggedConfigRequest {
    /**
     * Fetches the popup shown after sign-in for this character (content, title, link, button,
     * imgLink, webview...).
     */
    @POST("loggedConfig/get")
    Call<SDKServerResponse> getLoggedConfig(@HeaderMap Map<String, String> header, @Body String data);
}
