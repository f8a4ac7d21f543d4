package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Headers are supplied by the caller on each call. The relative path resolves against the Retrofit
 * base URL.
 */
public interface VerifyCatappultRequest {
    /**
     * Sends a Catappult payment to the server for validation.
     */
    @POST("catappult/sdkPayValidate")
    Call<SDKServerResponse> verifyPay(@HeaderMap Map<String, String> header, @Body String data);
}
