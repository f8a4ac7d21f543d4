package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/epoint/balance on the SDK
 * server.
 */
public interface GetEpointBalanceRequest {
    /**
     * Reads the account's e-point balance ("epointBalance").
     */
    @POST("epoint/balance")
    Call<SDKServerResponse> getEpointBalance(@HeaderMap Map<String, String> header, @Body String data);
}
