package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.PurchaseGetPaymentMethodsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;

import org.json.JSONObject;

/**
 * 获取支付方式: the server creates the SDK order of a purchase and answers its id with the payment
 * methods the player may choose from (data {sdkOrderId, list[], rebate, popup}).
 */
public class CmdPurchaseGetPaymentMethods {

    public interface GetPaymentMethodsListener {
        void onSucceed(String sdkOrderId, BranelinSDKPaymentConfig config);

        void onFail(BranelinSDKError error);
    }

    private String buildRequestBody(String sdkOrderId, String cpOrderId, String itemId, long price, String currency, int type,
                                    String characterName, String characterId, String serverId, String serverName,
                                    String cpExtraData, int level, int totalLoginCount, String productId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("sdk_order_id", sdkOrderId);
        body.put("cp_order_id", cpOrderId);
        body.put("item_id", itemId);
        body.put("price", price);
        body.put("currency", currency);
        body.put("type", type);
        body.put("character_name", characterName);
        body.put("character_id", characterId);
        body.put("server_id", serverId);
        body.put("server_name", serverName);
        body.put("cp_extra_data", cpExtraData);
        body.put("level", level);
        body.put("total_login_count", totalLoginCount);
        body.put("product_id", productId);
        body.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(body);
        return body.toString();
    }

    public void getPaymentMethods(final GetPaymentMethodsListener listener, String sdkOrderId, String cpOrderId, String itemId,
                                  long price, String currency, int type, String characterName, String characterId,
                                  String serverId, String serverName, String cpExtraData, int level, int totalLoginCount,
                                  String productId) {
        String requestBody;
        try {
            requestBody = buildRequestBody(sdkOrderId, cpOrderId, itemId, price, currency, type, characterName, characterId,
                    serverId, serverName, cpExtraData, level, totalLoginCount, productId);
            if (TextUtils.isEmpty(requestBody)) {
                listener.onFail(BranelinSDKError.newBuilder(10029)
                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } catch (Exception e) {
            listener.onFail(BranelinSDKError.newBuilder(10029)
                    .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        PurchaseGetPaymentMethodsRequest router = SdkUrlManager.getPurchaseRetrofit().create(PurchaseGetPaymentMethodsRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(router.getPaymentMethods(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            JSONObject data = new JSONObject(response.body().getData());
                            String orderId = data.getString("sdkOrderId");
                            listener.onSucceed(orderId, new BranelinSDKPaymentConfig(data));
                        } catch (Exception e) {
                            listener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("purchaseGetPaymentMethodsParseJsonError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    } else {
                        listener.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    listener.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                listener.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                LogUtil.e("purchase", CmdPurchaseGetPaymentMethods.class.getSimpleName() + "---onRetryFailure");
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }
        }, 1);
    }
}
