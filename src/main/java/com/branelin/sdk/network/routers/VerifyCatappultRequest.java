package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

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
