package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import java.util.Map;

/**
 * Used with CoreUrlManager.getRetrofitFromUrl(ipv4Url), where ipv4Url is the online parameter
 * "sdk_params.ipv4Url" (it must end with "/"), so the path is &lt;ipv4Url&gt;ipv4Info.
 */
public interface FetchIPv4InfoRequest {
    /**
     * Reads the caller's public IPv4 address and where it is located ("ip", "country", "region").
     */
    @GET("ipv4Info")
    Call<SDKServerResponse> fetchIPv4Info(@HeaderMap Map<String, String> header);
}
