/*
 * Runs purchases through JodoGroupSDK. When the final distributor is "HUAWEI_CN", it validates
 * each HMS IAP receipt via CmdValidateHuaweiPayReceipt and then consumes it through the IAP
 * client. startPay fetches payment parameters, stores the paymentId, starts the SDK payment and
 * hands the returned order JSON to validatePay, which validates and consumes on a background
 * thread. paymentInit starts a HandlerThread and, once SDK init succeeds, validates and consumes
 * every entry of the init JSON's purchase_data_list the same way, then reports 104 once. paymentId
 * is shared instance state, so every callback reports whichever payment fetched parameters last.
 */
package com.branelin.sdk.purchase.market_group;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.jodo.market_group_sdk.JodoGroupSDK;
import com.jodo.market_group_sdk.bean.PayInfo;
import com.jodo.market_group_sdk.bean.SDKErrorInfo;
import com.jodo.market_group_sdk.listener.OnCommonListener;
import com.jodo.market_group_sdk.utils.LogUtils;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateHuaweiPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketGroupPayManager extends BasePayManager {

    private BranelinSDKPaymentInfo paymentInfo;

    /**
     * Message code that the init handler treats as "validate the receipts in msg.obj"; the handler
     * ignores any other code.
     */
    private static final int MSG_VALIDATE_RECEIPTS = 1;

    private static final MarketGroupPayManager INSTANCE = new MarketGroupPayManager();

    public static MarketGroupPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set by paymentInit; in this class only the init replay path reports through it, with code
     * 104.
     */
    OnPayResultInternalListener payResultListener;
    /**
     * Created and started by the first paymentInit call. The handler's looper comes from this
     * thread.
     */
    HandlerThread handlerThread;
    Handler handler;

    /**
     * Holds the id from the most recent successful parameter fetch, or "" before any. Every result
     * callback reads it at call time.
     */
    String paymentId = "";

    /**
     * Consumes a purchase using the token parsed from purchaseDataStr. On return code 0 it calls
     * onSuccess(106). On a non-zero return code it calls onFail(2) with that code and message. If
     * the task itself fails it calls onFail(2) with domain code -1. A null resultListener drops
     * the result.
     */
    public void consumeHuaweiPay(final Activity context, String purchaseDataStr, final OnPayResultInternalListener resultListener) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseDataStr);
            req.setPurchaseToken(inAppPurchaseData.getPurchaseToken());
        } catch (Exception e) {

        }
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(context).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                if (result.getReturnCode() == 0) {
                    LogUtil.d("market consume pay success");
                    if (resultListener != null) {
                        resultListener.onSuccess(106, paymentId);
                    }
                } else {
                    LogUtil.d("market consume pay failed:" + result.getReturnCode() + ":" + result.getErrMsg());
                    BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(-1)
                            .setErrorDomain("BranelinErrorDomainServer")
                            .setDomainCode(result.getReturnCode())
                            .setDomainMessage(result.getErrMsg()).build();
                    if (resultListener != null) {
                        resultListener.onFail(2, branelinSDKError, paymentId);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d("market consume pay failed:" + e);
                BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(-1)
                        .setErrorDomain("BranelinErrorDomainServer")
                        .setDomainCode(-1)
                        .setDomainMessage(e + "").build();
                if (resultListener != null) {
                    resultListener.onFail(2, branelinSDKError, paymentId);
                }
            }
        });
    }

    @Override
    public void paymentInit(final Context context, final OnPayResultInternalListener listener) {
        // The thread is created only once; later paymentInit calls reuse it.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("group_pay_init");
            handlerThread.start();
        }
        // Replacing the field means only the latest paymentInit listener receives the 104 report.
        payResultListener = listener;
        // The cast requires an Activity; any other Context throws ClassCastException before init
        // starts.
        JodoGroupSDK.getInstance().initPay((Activity) context, new OnCommonListener() {
            @Override
            public void onSuccess(String orderJson) {
                LogUtils.d("初始化华为支付成功:" + orderJson);
                // The handler is built only on the first init success. Its closure keeps the
                // context and the cast Activity from that first call, and later calls reuse it.
                if (handler == null) {
                    handler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // Runs on the group_pay_init thread. The validation call returns its
                            // result synchronously, so it does not block the thread that delivered
                            // the init callback.
                            if (msg.what == MSG_VALIDATE_RECEIPTS) {
                                String orderJson = (String) msg.obj;
                                try {
                                    JSONObject orderJO = new JSONObject(orderJson);
                                    JSONArray jsonArray = orderJO.getJSONArray("purchase_data_list");
                                    boolean hasConsume = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject platformPayInfo = jsonArray.getJSONObject(i);
                                        // The distributor is checked per entry. For any other
                                        // distributor the loop skips every entry and nothing is
                                        // reported.
                                        if ("HUAWEI_CN".equals(SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()))) {
                                            String purchaseData = platformPayInfo.getString("purchase_data");
                                            InAppPurchaseData myPayment = new InAppPurchaseData(purchaseData);
                                            String signatureData = platformPayInfo.getString("signature");
                                            String algorithm = platformPayInfo.getString("algorithm");
                                            CmdValidateHuaweiPayReceipt validateHuaweiPayReceipt = new CmdValidateHuaweiPayReceipt();
                                            // Validation sends only the purchase token and product
                                            // ID taken from the parsed purchase_data.
                                            ValidatePayResult validatePayResult = validateHuaweiPayReceipt.validateHmsPayReceipt(
                                                    myPayment.getPurchaseToken(), myPayment.getProductId()
                                            );
                                            // hasConsume becomes true on successful validation,
                                            // before consumption. The consume outcome below is
                                            // only logged and does not change the report.
                                            if (validatePayResult.isSuccess()) {
                                                hasConsume = true;

                                                consumeHuaweiPay((Activity) context, purchaseData, new OnPayResultInternalListener() {
                                                    @Override
                                                    public void onFail(int errorCode, BranelinSDKError error, String paymentId) {
                                                        LogUtil.d("huawei pay consume failed:" + error);
                                                    }

                                                    @Override
                                                    public void onSuccess(int successCode, String paymentId) {
                                                        LogUtil.d("huawei pay consume success");
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // One 104 report with a null paymentId is sent, however many
                                    // entries validated. An exception aborts the loop before this
                                    // point. For example, if the second of three entries validates
                                    // and the third lacks "signature", getString throws and no
                                    // report is sent.
                                    if (hasConsume) {
                                        if (payResultListener != null) {
                                            payResultListener.onSuccess(104, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("初始化华为Pay验单失败:" + e);
                                }
                            }
                        }
                    };
                }

                // Posting the order JSON hands the work to the handler thread. Messages are
                // processed one at a time in posting order.
                Message message = Message.obtain();
                message.what = MSG_VALIDATE_RECEIPTS;
                message.obj = orderJson;
                handler.sendMessage(message);

            }

            @Override
            public void onFailed(SDKErrorInfo errorInfo) {
                LogUtils.d("初始化HuaweiPay失败:" + errorInfo);
            }
        });
    }

    @Override
    public void setSDKPaymentInfo(BranelinSDKPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void startPay(final Context context, final BranelinPayInfo payInfo, boolean isPreventAddictServer, final OnPayResultInternalListener payListener) {
        // The payment parameters request carries the order id, payload, price, currency and region
        // from payInfo. The context must be an Activity.
        new CmdPurchaseGetPaymentParams().getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(final BranelinSDKPaymentParams sdkPaymentParams) {
                LogUtil.d("market pay params:" + sdkPaymentParams);
                // Stored before the SDK payment starts, so consume and failure callbacks report
                // this id. If the fetch fails, the 101 report below uses the previous value.
                paymentId = sdkPaymentParams.getPaymentId();
                // The cached item is looked up by payInfo's item id. If it is missing, name,
                // description and type stay unset, and only the server's sku and payload are
                // passed.
                BranelinSDKPaymentItemDetails itemDetails = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                PayInfo wechatPayInfo = new PayInfo();
                wechatPayInfo.setProductId(sdkPaymentParams.getSku());
                if (itemDetails != null) {
                    wechatPayInfo.setProductName(itemDetails.getDisplayName());
                    wechatPayInfo.setProductDes(itemDetails.getDisplayName());
                    // Type "1" maps to product type 1; any other value, including null, maps to 2.
                    if ("1".equals(itemDetails.getType())) {
                        wechatPayInfo.setProductType(1);
                    } else {
                        wechatPayInfo.setProductType(2);
                    }
                }
                wechatPayInfo.setDeveloperPayLoad(sdkPaymentParams.getDeveloperPayload());
                JodoGroupSDK.getInstance().startPay((Activity) context, wechatPayInfo, new OnCommonListener() {
                    @Override
                    public void onSuccess(String orderJson) {
                        LogUtil.d("TestHuaweiPay", "华为支付成功:" + orderJson);
                        // validatePay runs on the thread that delivered this callback and moves
                        // receipt validation to a background thread itself.
                        validatePay(context, payListener, orderJson, payInfo);
                    }

                    @Override
                    public void onFailed(SDKErrorInfo errorInfo) {
                        LogUtil.d("TestHuaweiPay", "华为支付失败:" + errorInfo);
                        if (payListener != null) {
                            // The SDK error code serves as both the error code and the domain
                            // code. The failure is reported with code 1.
                            BranelinSDKError error = BranelinSDKError.newBuilder(errorInfo.getErrorCode())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setDomainCode(errorInfo.getErrorCode())
                                    .setDomainMessage(errorInfo.getErrorMsg())
                                    .build();
                            payListener.onFail(1, error, paymentId);
                        }
                    }
                });

            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (payListener != null) {
                    // A parameter fetch failure is passed through unchanged with code 101.
                    payListener.onFail(101, error, paymentId);
                }
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }


    /**
     * Reads platform_pay_info from the order JSON. For HUAWEI_CN it validates in the background.
     * On success the final report comes from consumeHuaweiPay (106 or 2). On failure it reports
     * onFail 1 for error code 5013 and onFail 103 for anything else. For other distributors no
     * report is made.
     */
    public void validatePay(final Context context, final OnPayResultInternalListener payListener, String orderJson, final BranelinPayInfo payInfo) {
        // If orderJson fails to parse or lacks platform_pay_info, resultJO stays empty and each
        // optString below returns "".
        JSONObject resultJO = new JSONObject();
        try {
            JSONObject orderJO = new JSONObject(orderJson);
            resultJO = orderJO.getJSONObject("platform_pay_info");
        } catch (Exception e) {

        }

        if ("HUAWEI_CN".equals(SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()))) {
            final String purchaseData = resultJO.optString("purchase_data");
            String signatureData = resultJO.optString("signature");
            String algorithm = resultJO.optString("algorithm");


            // Any exception inside the runnable, such as purchase data that InAppPurchaseData
            // cannot parse, is caught without calling payListener.
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        InAppPurchaseData myPayment = new InAppPurchaseData(purchaseData);
                        CmdValidateHuaweiPayReceipt validateHuaweiPayReceipt = new CmdValidateHuaweiPayReceipt();
                        ValidatePayResult validatePayResult = validateHuaweiPayReceipt.validateHmsPayReceipt(
                                myPayment.getPurchaseToken(),
                                myPayment.getProductId());
                        if (validatePayResult.isSuccess()) {
                            consumeHuaweiPay((Activity) context, purchaseData, payListener);
                        } else {
                            BranelinSDKError branelinSDKError = BranelinSDKError.newBuilder(-1)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .setDomainCode(validatePayResult.getErrorCode())
                                    .setDomainMessage(validatePayResult.getErrorMsg()).build();
                            // Error code 5013 is reported with the same code 1 that startPay uses
                            // for SDK payment failures. Every other validation failure gets 103.
                            if (validatePayResult.getErrorCode() == 5013) {
                                if (payListener != null) {
                                    payListener.onFail(1, branelinSDKError, paymentId);
                                }
                            } else {
                                if (payListener != null) {
                                    payListener.onFail(103, branelinSDKError, paymentId);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });


        }


    }


}
