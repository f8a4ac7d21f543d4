package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /banner/getBanner on the SDK server.
 */
public interface GetBannerRequest {
    /**
     * Asks whether the banner is shown for this character and scene ("show").
     */
    @POST("banner/getBanner")
    Call<SDKServerResponse> getBanner(@HeaderMap Map<String, String> header, @Body String data);
}
