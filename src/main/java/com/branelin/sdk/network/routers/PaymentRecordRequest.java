package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getOriginRetrofit(), so the path is /payment/recordList on the SDK
 * server.
 */
public interface PaymentRecordRequest {
    /**
     * Lists the signed-in account's payments ("paymentRecordInfoList").
     */
    @POST("payment/recordList")
    Call<SDKServerResponse> getList(@HeaderMap Map<String, String> header, @Body String data);
}
