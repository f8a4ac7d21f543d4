package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /redeem/redeemCode on the SDK server.
 */
public interface RedeemRequest {
    /**
     * Redeems a gift code; the answer's data holds "data", AES encrypted.
     */
    @POST("redeem/redeemCode")
    Call<SDKServerResponse> redeem(@HeaderMap Map<String, String> header, @Body String data);
}
