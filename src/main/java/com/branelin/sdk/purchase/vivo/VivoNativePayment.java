/*
 * Drives a vivo purchase and the server check of its receipt, and keeps a failed check in
 * preferences so it can be retried. Creation first reads a stored "orderNumber paymentId" pair. In
 * init mode it checks that pair again or exits at once. In purchase mode it checks any stored pair
 * and also fetches "VIVO" payment parameters, builds a VivoPayInfo and calls VivoUnionSDK.pay. A
 * good pay result leads to validateReceipt. A passed check removes the stored pair and reports
 * 104, and a failed check reports 103 and stores the pair. In init mode the validation callbacks
 * exit; in purchase mode the pay callback does.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateVivoPayReceipt;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

/**
 * VIVO支付
 */
public class VivoNativePayment implements PaymentAction {

    /**
     * Preference key whose value is the receipt still awaiting validation, written as the order
     * number and payment id joined by one space.
     */
    public final static String VIVO_PAY_VALIDATE_KEY = "vivo_pay_validate_key";

    private BranelinPayInfo payInfo;
    private PaymentAction.PaymentUIAction uiAction;
    /**
     * True when VivoPayManager.paymentInit creates this object; then payInfo is null and only a
     * stored receipt is checked, with no purchase.
     */
    private boolean fromInit;
    private BasePayManager.OnPayResultInternalListener listener;

    private Activity activity;
    /**
     * Stays empty until parameters arrive; the 101 and 102 failure reports use it.
     */
    private String paymentId = "";

    public VivoNativePayment(BranelinPayInfo payInfo, PaymentAction.PaymentUIAction uiAction, boolean fromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.fromInit = fromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        /*
        检查本地缓存是否有之前校验失败的vivo票据，有就尝试校验；
        非初始化时再获取支付参数并发起支付
         */
        String vivo_pay_validate_key = PreferencesUtil.getString(activity, VIVO_PAY_VALIDATE_KEY);

        // In init mode nothing is bought: the stored receipt's validation callbacks exit, and with
        // no receipt the UI exits at once.
        if (fromInit) {
            if (!StringUtil.isBlank(vivo_pay_validate_key)) {
                // The value is split on spaces, with index 0 as the order number and index 1 as
                // the payment id; for example "A1 P9" yields order A1 and payment P9.
                String[] orderNumberAndPaymentId = vivo_pay_validate_key.split(" ");
                LogUtil.d("初始化，校验先前的VIVO票据——order_number:" + orderNumberAndPaymentId[0] + " paymentId:" + orderNumberAndPaymentId[1]);
                //1.如果之前的Vivo支付票据校验失败，那么继续校验
                validateReceipt(orderNumberAndPaymentId[0], orderNumberAndPaymentId[1]);
            } else {
                //如果没有需要校验的票据，直接退出
                uiAction.exit();
            }

        } else {
            // In purchase mode a stored receipt is checked as well, and the parameter fetch for
            // the new purchase starts right after, without using that check's result.
            if (!StringUtil.isBlank(vivo_pay_validate_key)) {
                String[] orderNumberAndPaymentId = vivo_pay_validate_key.split(" ");
                LogUtil.d("支付中，校验先前的VIVO票据——order_number:" + orderNumberAndPaymentId[0] + " paymentId:" + orderNumberAndPaymentId[1]);
                //1.如果之前的Vivo支付票据校验失败，那么继续校验
                validateReceipt(orderNumberAndPaymentId[0], orderNumberAndPaymentId[1]);
            }
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // The "VIVO" tag picks the channel whose parameters are cast to VivoPaymentParams below.
        CmdPurchaseGetPaymentParams cmdPurchaseGetPaymentParams = new CmdPurchaseGetPaymentParams("VIVO");
        cmdPurchaseGetPaymentParams.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                paymentId = branelinSDKPaymentParams.getPaymentId();
                // The cast relies on the "VIVO" command returning a VivoPaymentParams; another
                // subclass throws ClassCastException.
                startVivoPay((VivoPaymentParams) branelinSDKPaymentParams);
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                if (listener != null) {
                    // Code 101 marks a failure to get payment parameters; the host is closed right
                    // after.
                    listener.onFail(101, branelinSDKError, paymentId);
                }
                uiAction.exit();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    /**
     * 启动VIVO支付
     *
     * @param params
     */
    private void startVivoPay(final VivoPaymentParams params) {
        // The price string comes from the order unchanged, the signature is the server's access
        // key, and the uid is the static VivoPayManager.openId, which starts empty.
        final VivoPayInfo.Builder vivoPayBuilder = new VivoPayInfo.Builder();

        //将必需的一些参数传入支付sdk
        vivoPayBuilder.setProductName(SDKPurchaseDelegate.getInstance().getItemDisplayName((payInfo.getItemId())))
                .setProductDes(params.getProductDes())
                .setProductPrice(payInfo.getPrice())
                .setVivoSignature(params.getAccessKey())
                .setAppId(SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", activity))
                .setTransNo(params.getTransNo())
                .setUid(VivoPayManager.openId);

        Log.e("testA", params.toString() + "  " + VivoPayManager.openId + "  " + SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", activity));

        VivoUnionSDK.login(activity);
        //发起支付
        VivoUnionSDK.pay(activity, vivoPayBuilder.build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String orderNumber, boolean result, String msg) {
                // Only a true result goes on to server validation, with vivo's order number and
                // this purchase's payment id forming the receipt.
                if (result) {
                    validateReceipt(orderNumber, params.getPaymentId());
                } else {
                    if (listener != null) {
                        // Code 102 marks a failed vivo payment, with no error object and nothing
                        // stored for retry.
                        listener.onFail(102, null, paymentId);
                    }
                }
                // Purchase mode exits here, because the validation callbacks exit only when
                // fromInit is true; results still arrive because this object holds its own
                // listener reference.
                uiAction.exit();
            }
        });
    }

    /**
     * 票据校验（向我方服务端校验支付结果）
     *
     * @param orderNumber 票据号
     */
    private void validateReceipt(final String orderNumber, final String paymentId) {
        // The paymentId parameter hides the field, so reports use the id of the receipt being
        // checked, which for a stored receipt can differ from the current purchase.
        LogUtil.d("开始验证" + orderNumber + "  " + paymentId);
        CmdValidateVivoPayReceipt vivoPayReceipt = new CmdValidateVivoPayReceipt();
        // The command takes the payment id before the order number, the reverse of this method's
        // parameter order.
        vivoPayReceipt.validateVivoPayReceipt(new CmdValidateVivoPayReceipt.ValidateVivoPayReceiptListener() {
            @Override
            public void onSuccess() {
                // The key is removed first, so a receipt that passed is never retried.
                PreferencesUtil.removeKey(activity, VIVO_PAY_VALIDATE_KEY);

                BranelinSDKEvents.logSDKInfo("SDK_validateVivoPayReceiptSuccess", new HashMap<String, String>() {{
                    // payInfo is null in init mode, so the item id falls back to an empty string.
                    put("itemID", payInfo != null ? payInfo.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("回调onValidateVivoPayReceiptSuccess");

                if (listener != null) {
                    listener.onSuccess(104, paymentId);
                }

                // In init mode validation is the last step, so it closes the UI.
                if (fromInit) {
                    uiAction.exit();
                }
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                BranelinSDKEvents.logSDKError("SDK_validateVivoPayReceiptFail", new HashMap<String, String>() {{
                    put("itemID", payInfo != null ? payInfo.getItemId() : "");
                }}, branelinSDKError, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.e("验证失败：" + branelinSDKError.toString());

                if (listener != null) {
                    // Code 103 marks a receipt the server did not accept; the pair is then saved
                    // for a later retry.
                    listener.onFail(103, branelinSDKError, paymentId);
                }

                /*
                保存vivo支付本地凭据，在下次程序启动的时候或者重新拉起SDK时重新校验
                 */
                PreferencesUtil.putString(activity, VIVO_PAY_VALIDATE_KEY, orderNumber + " " + paymentId);
                // Only one key is used, so saving here replaces any earlier pending receipt.
                if (fromInit) {
                    uiAction.exit();
                }

            }
        }, paymentId, orderNumber);
    }

    /**
     * These lifecycle hooks are empty; all work starts in onActivityCreate and continues in the
     * SDK and server callbacks.
     */
    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
