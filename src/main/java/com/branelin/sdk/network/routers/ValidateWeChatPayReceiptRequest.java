package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Used with SdkUrlManager.getPurchaseRetrofit(), so the path is /pay/wechat/validateReceipt on the
 * SDK server.
 */
public interface ValidateWeChatPayReceiptRequest {
    /**
     * Validates a WeChat (or OPPO) payment by payment_id and, where known, transaction_id.
     */
    @POST("wechat/validateReceipt")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> header, @Body String data);
}
