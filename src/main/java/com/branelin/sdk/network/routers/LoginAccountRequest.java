package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getAccountRetrofit(), so the path is /account/loginAccount on the SDK
 * server.
 */
public interface LoginAccountRequest {
    /**
     * Signs in with a linked account (device, email, phone, password or third party) and may create
     * the game account.
     * The answer's data is the account that CommonAccount.parseLoginServiceInfo reads.
     */
    @POST("loginAccount")
    Call<SDKServerResponse> loginAccount(@HeaderMap Map<String, String> header, @Body String data);
}
