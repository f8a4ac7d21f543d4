/*
 * Runs a payment with no store screen. When the activity is created it reads the pay info from its
 * launch intent and asks the server for payment parameters. It then asks the server to validate
 * the returned payment id, finishes itself and reports the outcome to a listener. The listener
 * lives in a static field set by start, so start must run before the activity is created, and a
 * later start replaces the listener any running instance will use. Result codes 101, 103 and 104
 * tell the listener which step ended the flow.
 */
package com.branelin.sdk.purchase.mock_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateMockPayReceipt;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class MockPayActivity extends BasePayActivity {
    /**
     * Static so that start can hand the listener to the activity it launches without putting it in
     * the intent.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    /**
     * Stays empty until the parameters call succeeds, so a failure at that first step reports an
     * empty id.
     */
    private String paymentId = "";

    BranelinPayInfo payInfo;

    /**
     * Two server calls in a chain: the payment id from the first is the input to the validation in
     * the second, and every exit path finishes the activity before notifying the listener.
     */
    private void startPaymentFlow() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(this, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onFail(BranelinSDKError error) {
                        BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {{
                            this.put("sdkOrderID", payInfo.getSdkOrderId());
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        finish();
                        // Code 101 marks a failure to fetch parameters; paymentId is still empty
                        // here.
                        resultListener.onFail(101, error, paymentId);
                    }

                    @Override
                    public void onSucceed(BranelinSDKPaymentParams params) {
                        // Saved so that later reports carry the server's payment id.
                        paymentId = params.getPaymentId();
                        LogUtil.d("MockPayActivity——拉取支付参数成功，发起支付");
                        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {{
                            this.put("sdkOrderID", payInfo.getSdkOrderId());
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        new CmdValidateMockPayReceipt().validate(params.getPaymentId(), new BranelinSDKCallback<String>() {
                            @Override
                            public void failure(BranelinSDKError error) {
                                finish();
                                BranelinSDKEvents.logSDKError("SDK_validateEPointPayReceiptFail", new HashMap() {{
                                    // The item id is guarded against a null payInfo, and an empty
                                    // string is logged in that case.
                                    this.put("itemID",payInfo!=null? payInfo.getItemId() :"");
                                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                                LogUtil.e("验证失败：" + error.toString());
                                // Code 103 marks a validation failure and carries the payment id
                                // that failed.
                                resultListener.onFail(103, error, params.getPaymentId());
                            }

                            @Override
                            public void success(String s) {
                                finish();
                                // Code 104 is the only success this flow reports.
                                resultListener.onSuccess(104, params.getPaymentId());
                            }
                        });
                    }
                },
                payInfo.getSdkOrderId(),
                payInfo.getPayLoad(),
                payInfo.getPrice(),
                payInfo.getCurrency(),
                payInfo.getRegion()
        );
    }


    /**
     * Stores the listener statically before launching, because onCreate reads it only through that
     * field.
     */
    public static void start(Context context,
                             BranelinPayInfo payInfo,
                             BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent i = new Intent(context, MockPayActivity.class);
        i.putExtra("payInfo", payInfo);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one start uses in putExtra; with no intent, no flow starts.
            payInfo = intent.getParcelableExtra("payInfo");
            startPaymentFlow();
        }
    }
}
