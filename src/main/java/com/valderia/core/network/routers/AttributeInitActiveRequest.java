package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface AttributeInitActiveRequest {
    @POST("attribute/initActive")
    Call<SDKServerResponse> init(@HeaderMap Map<String, String> headers, @Body String body);
}
