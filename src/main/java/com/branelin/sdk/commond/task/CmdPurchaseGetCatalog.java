/*
 * Fetches the purchasable item catalog from the purchase server and delivers it to a
 * CmdGetCatalogListener. getCatalog enqueues a request carrying only the shared headers, with no
 * request body. It reads the "items" array from the response data and builds one
 * BranelinSDKPaymentItemDetails per element. The list reaches onSucceed only when it is non-empty
 * and every element parses. Any other path ends in onFail with its own client message: an empty or
 * missing array, a parse error, a non-success server state, an HTTP error or a transport failure.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.PurchaseGetCatalogRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品列表
 */
public class CmdPurchaseGetCatalog {
    /**
     * Result callback for getCatalog: onSucceed gets the parsed items in server order, onFail gets
     * an error naming the failing step.
     */
    public interface CmdGetCatalogListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> list);

        void onFail(BranelinSDKError sdkError);
    }


    /**
     * A null listener still sends the request; the results are then dropped by the null checks in
     * each branch.
     */
    public void getCatalog(final CmdGetCatalogListener catalogListener) {
        PurchaseGetCatalogRequest request = SdkUrlManager.getPurchaseRetrofit().create(PurchaseGetCatalogRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.getCatalog(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // Fixed 5000 ms wait, whatever the retry count.
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {
                // A failed retry is only logged here; the listener is not told from this callback.
                LogUtil.e("purchase", CmdPurchaseGetCatalog.class.getSimpleName() + "---onRetryFailure");
            }


            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // The raw data string is logged before parsing, so it is visible even when
                        // parsing fails below.
                        LogUtil.i("获取商品列表结果:" + response.body().getData());

                        if (catalogListener != null) {
                            JSONArray itemArray;
                            try {
                                // A missing or non-array "items" value makes getJSONArray throw,
                                // which the outer catch reports as
                                // purchaseGetCatalogParseJsonError. An empty array is reported as
                                // purchaseGetCatalogItemsIsNullError.
                                itemArray = new JSONObject(response.body().getData()).getJSONArray("items");
                                if (itemArray == null || itemArray.length() <= 0) {
                                    catalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("purchaseGetCatalogItemsIsNullError")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                } else {
                                    // 解析Items
                                    try {
                                        List<BranelinSDKPaymentItemDetails> list = new ArrayList<>();
                                        for (int i = 0; i < itemArray.length(); i++) {
                                            // Each element uses the one-argument constructor,
                                            // unlike the payment record parsing, which passes an
                                            // extra true flag.
                                            BranelinSDKPaymentItemDetails payItem = new BranelinSDKPaymentItemDetails(itemArray.getJSONObject(i));
                                            list.add(payItem);
                                        }

                                        if (list.size() > 0) {
                                            catalogListener.onSucceed(list);
                                        } else {
                                            catalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetCatalogResultListIsEmptyError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        // A single bad element fails the whole catalog; items
                                        // parsed before it are discarded.
                                        catalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetCatalogParseItemsError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } catch (Exception e) {
                                catalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("purchaseGetCatalogParseJsonError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (catalogListener != null) {
                            // The HTTP call succeeded but the server state did not, so the
                            // server's code and message are passed on.
                            catalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("purchaseGetCatalogNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (catalogListener != null) {
                        // Non-2xx status: the HTTP code is reported, plus the body text or an
                        // empty string.
                        catalogListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("purchaseGetCatalogNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                if (catalogListener != null) {
                    // Network or conversion failure, with the throwable attached and the error
                    // domain set to SDKServer.
                    catalogListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("purchaseGetCatalogNetworkError")
                            .setException(throwable)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }
        }, 1);
    }


}
