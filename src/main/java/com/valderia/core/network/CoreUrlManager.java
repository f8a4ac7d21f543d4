package com.valderia.core.network;

import com.branelin.sdk.network.retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;

/**
 * Hosts of the core library: the analytics and attribution members are those of the deprecated
 * UrlManager (whose hosts come from the SDK config's "analyze_host" and "attribute_host").
 */
public class CoreUrlManager extends UrlManager {

    /**
     * The converter sends String and JSONObject bodies verbatim.
     */
    public static Retrofit getRetrofitFromUrl(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
