/*
 * Runs one Alipay purchase from start to finish. It fetches payment parameters from the server,
 * calls the Alipay SDK's blocking payV2 on a background thread, and hands the result map to a
 * main-looper handler. On the success status, the handler sends the Alipay trade number to the
 * server for validation. The fetch sets paymentId, which is cached under "ali_payment_id_list" and
 * reported with each listener outcome. onActivityCreate must run before the fetch or the pay call,
 * because it stores the activity both of them use.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliNativePayment implements PaymentAction {


    // Handler message carrying the Alipay SDK result map
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Receives each outcome as a numeric stage code, the error (if any) and the paymentId: 101
     * fetch failed, 102 other Alipay status, 103 validation failed, 104 validated, 105 cancelled,
     * and 1 for server error 5013.
     */
    private BasePayManager.OnPayResultInternalListener listener;
    private PaymentAction.PaymentUIAction uiAction;
    /**
     * Stays "" until the fetch succeeds, so a fetch failure reports an empty id.
     */
    private String paymentId = "";
    /**
     * When true, onActivityCreate does not fetch payment parameters, and nothing here starts a
     * payment.
     */
    private boolean isFromInit = false;
    private BranelinPayInfo payInfo;
    private Activity activity;
    private String userId;

    /**
     * Package-private, so it is built only by AliPayActivity and AliPayManager in this package.
     */
    AliNativePayment(BranelinPayInfo payInfo, PaymentAction.PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        userId = BranelinSDKAccessToken.currentAccessToken().getUid();
        // In the activity flow isFromInit is false, so creating the activity immediately starts
        // the server fetch and then the Alipay call.
        if (!isFromInit) {
            //在这里去请求服务端的订单信息
            onPaymentParamsFetch();
        }
    }



    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                paymentId = params.getPaymentId();
                // Map.get returns null when the item id is not in the cached item map, so the
                // PaymentInfo may carry null details.
                BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                // The pending payment is recorded before Alipay is invoked. Only validation
                // success or the 5013 server rejection removes it, so a failed or cancelled
                // payment stays in the list.
                PayUtils.addPaymentInfoToCache("ali_payment_id_list",new PaymentInfo(paymentId,payInfo.getPayType(),itemDetails));
                invokePay(params.getOrderInfo());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>(){{
                    put("sdkOrderID",payInfo.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk","purchase"));

            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (listener != null) {
                    // A fetch failure ends the flow here: no Alipay call is made and the UI exits.
                    listener.onFail(101, error, paymentId);
                }
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>(){{
                    put("sdkOrderID",payInfo.getSdkOrderId());
                }}, error,new BranelinSDKModuleInfo("sdk","purchase"));
                if (uiAction != null) {
                    uiAction.exit();
                }

            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    /**
     * Reports the outcome through the listener, a REPORT_PAY_INFO event bus post and uiAction. The
     * paymentId parameter is the field value the handler passes in.
     */
    private void validateReceipt(String tradeId, final String paymentId) {
        LogUtil.d("开始验证" + tradeId + "  " + paymentId);
        new CmdValidateAliPayReceipt().validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onSuccess() {
                // Clears the cached pending entry before posting a successful pay report for the
                // same id.
                PayUtils.removePaymentInfoFromCache("ali_payment_id_list",AliNativePayment.this.paymentId);
                BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(true,new PaymentInfo(paymentId,payInfo.getPayType(),itemDetails))));
                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap<String, String>() {
                    {
                        put("itemID", payInfo != null ? payInfo.getItemId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk","purchase"));
                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                // Unlike the failure path, success does not call uiAction.exit, because the
                // handler already called it after starting validation.
                listener.onSuccess(104, paymentId);
            }
            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", new HashMap<String, String>() {
                    {
                        put("itemID", payInfo != null ? payInfo.getItemId() : "");
                    }
                }, error, new BranelinSDKModuleInfo("sdk","purchase"));
                LogUtil.e("验证失败：" + error.toString());
                // Only this server-domain error code removes the cached entry and posts an
                // unsuccessful pay report, with stage code 1. Any other error reports 103 and
                // leaves the entry in the list.
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain()) && error.getDomainCode() == 5013) {
                    if (listener != null) {
                        listener.onFail(1,error,paymentId);
                    }
                    PayUtils.removePaymentInfoFromCache("ali_payment_id_list",paymentId);
                    BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO,new ReportPayInfo(false,new PaymentInfo(paymentId,payInfo.getPayType(),itemDetails))));

                } else if (listener != null) {
                    listener.onFail(103, error, paymentId);
                }
                uiAction.exit();
            }
        }, tradeId,paymentId,null);
    }



    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    /**
     * Bound to the main looper, so the result from the background pay thread is handled, and the
     * listener called, on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    final Map<String, String> payResult = (Map<String, String>) msg.obj;

                    if (payResult != null) {
                        LogUtil.d("ali pay result:" + payResult);
                        String resultInfo = payResult.get("result");// 同步返回需要验证的信息
                        String resultStatus = payResult.get("resultStatus");
                        BranelinSDKEvents.logSDKInfo("AliPayPurchaseFinished", new HashMap<String, String>() {
                            {
                                put("sdkOrderID", payInfo.getSdkOrderId());
                                put("payResult", payResult.toString());
                            }
                        }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        // Only status "9000" goes on to validation. The trade number is read from
                        // result JSON nested under alipay_trade_app_pay_response, for example
                        // {"alipay_trade_app_pay_response":{"trade_no":"..."}}.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            try {
                                JSONObject jsonRoot = new JSONObject(resultInfo);
                                JSONObject jsonContent = (JSONObject) jsonRoot.get("alipay_trade_app_pay_response");
                                String alipayTradeNo = jsonContent.getString("trade_no");
                                LogUtil.d("支付宝订单号：" + alipayTradeNo);
                                validateReceipt(alipayTradeNo,  paymentId);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }
                            LogUtil.d("支付宝支付结束");
                        } else {
                            // Status "6001" is reported as a cancellation: stage 105 with
                            // client-domain error 100001, "Operate Canceled".
                            if (TextUtils.equals(resultStatus, "6001")) {
                                listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);

                            } else {
                                LogUtil.e("支付宝支付失败：" + resultStatus + "  " + resultStatus);
                                // Any other status, or a missing one, gives stage 102 with a null
                                // error.
                                listener.onFail(102, null, paymentId);
                            }
                        }
                    }
                    // Runs for every result, including after validation has been started.
                    // Validation callbacks then arrive later through CmdValidateAliPayReceipt, and
                    // its failure path calls exit again.
                    uiAction.exit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付宝sdk支付
     */
    private void invokePay(final String orderInfo) {
        // payV2 blocks until Alipay returns, so it runs off the main thread and the result map is
        // sent back to the handler as MSG_PAY_RESULT.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("发起支付宝支付");
                PayTask alipay = new PayTask(activity);
                // 调用支付接口
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }


}
