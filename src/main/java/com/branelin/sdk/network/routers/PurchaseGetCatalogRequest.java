package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/catalog/getCatalog on the SDK
 * server.
 */
public interface PurchaseGetCatalogRequest {
    /**
     * Lists the game's items ("items"); there is no body.
     */
    @POST("catalog/getCatalog")
    Call<SDKServerResponse> getCatalog(@HeaderMap Map<String, String> header);
}
