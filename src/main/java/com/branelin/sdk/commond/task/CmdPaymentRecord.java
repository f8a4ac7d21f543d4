/*
 * Fetches the user's payment records and hands them to a PaymentParamsListener as a list of
 * BranelinSDKPaymentItemDetails. getList first builds a JSON body with the current Unix time in
 * seconds and runs it through WebUtil.encryptSHA256. It reports error 10030 and stops if that body
 * is empty or cannot be built. It then enqueues the request with the shared headers and parses the
 * "paymentRecordInfoList" array from the response data. A non-empty parsed list goes to onSucceed;
 * every other outcome goes to onFail with a client message naming the step that failed.
 */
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
import com.branelin.sdk.network.routers.PaymentRecordRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 支付记录数据请求
public class CmdPaymentRecord {
    /**
     * Builds the signed request body; System.currentTimeMillis() is divided by 1000 with integer
     * truncation, e.g. 12,345,678 ms gives 12345.
     */
    private String buildRequestBody() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("timestamp", System.currentTimeMillis() / 1000);
        // The return value is not used, so whatever this call contributes must be written into
        // root itself before it is serialized below.
        WebUtil.encryptSHA256(root);
        return root.toString();
    }

    /**
     * Callback pair for getList: onSucceed receives the parsed records, onFail a BranelinSDKError
     * describing where the request or parsing stopped.
     */
    public interface PaymentParamsListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> payments);
        void onFail(BranelinSDKError sdkError);
    }

    /**
     * The listener may be null; building the body and every result callback are guarded by that
     * null check.
     */
    public void getList(final PaymentParamsListener paymentListener) {
        final String requestBody;
        // The body is built only when a listener exists; otherwise requestBody is set to null and
        // the request is still sent with it.
        if (paymentListener != null) {
            try {
                requestBody = buildRequestBody();
                // An empty body is reported with code 10030 and returns before any network call.
                if (TextUtils.isEmpty(requestBody)) {
                    paymentListener.onFail(BranelinSDKError.newBuilder(10030)
                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                paymentListener.onFail(BranelinSDKError.newBuilder(10030)
                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } else {
            requestBody = null;
        }


        // This request goes through the origin Retrofit instance, unlike logout (account) and
        // catalog (purchase).
        PaymentRecordRequest request = SdkUrlManager.getOriginRetrofit().create(PaymentRecordRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.getList(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // Fixed 5000 ms wait, whatever the retry count.
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }


            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (paymentListener != null) {
                            JSONArray itemArray;
                            try {
                                // getJSONArray throws when "paymentRecordInfoList" is missing or
                                // is not an array, which lands in the outer catch as
                                // PaymentRecordParseJsonError. An empty array is reported as
                                // PaymentRecordItemsIsNullError instead.
                                itemArray = new JSONObject(response.body().getData()).getJSONArray("paymentRecordInfoList");
                                if (itemArray == null || itemArray.length() <= 0) {
                                    paymentListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("PaymentRecordItemsIsNullError")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                } else {
                                    // 解析Items
                                    try {
                                        List<BranelinSDKPaymentItemDetails> paymentList = new ArrayList<>();
                                        for (int i = 0; i < itemArray.length(); i++) {
                                            // Records are built with the two-argument constructor
                                            // and the flag set to true, whereas the catalog uses
                                            // the one-argument constructor.
                                            BranelinSDKPaymentItemDetails payItem = new BranelinSDKPaymentItemDetails(itemArray.getJSONObject(i), true);
                                            LogUtil.i("purchase", "CmdPaymentRecord BranelinSDKPaymentItemDetails:" + payItem);
                                            paymentList.add(payItem);
                                        }

                                        if (paymentList.size() > 0) {
                                            paymentListener.onSucceed(paymentList);
                                        } else {
                                            paymentListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("PaymentRecordResultListIsEmptyError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }
                                    } catch (Exception e) {
                                        // One element that fails to parse discards the whole list,
                                        // so the listener never receives a partial set of records.
                                        paymentListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("PaymentRecordParseItemsError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } catch (Exception e) {
                                paymentListener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("PaymentRecordParseJsonError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (paymentListener != null) {
                            // The server state was not a success, so its code and message go into
                            // the error rather than the HTTP status.
                            paymentListener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("PaymentRecordParamsNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (paymentListener != null) {
                        // Non-2xx status: the HTTP code is reported, plus the body text or an
                        // empty string when there is no body.
                        paymentListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("PaymentRecordParamsNetworkError")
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
                if (paymentListener != null) {
                    // Transport failure is given the server error domain here, whereas logout
                    // reports the same case in the client domain.
                    paymentListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("PaymentRecordNetworkError")
                            .setException(throwable)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }
        }, 1);
    }
}
