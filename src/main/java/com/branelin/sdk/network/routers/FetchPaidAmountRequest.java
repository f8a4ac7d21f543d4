package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAddictionHost(), so the path is /addictionPrevent/paidAmount on the
 * SDK server.
 */
public interface FetchPaidAmountRequest {
    /**
     * Checks a payment amount against the minor's spending limits: data {amount, status}.
     */
    @POST("paidAmount")
    Call<SDKServerResponse> fetchPaidAmount(@HeaderMap Map<String, String> header, @Body String data);
}
