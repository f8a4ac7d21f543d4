/*
 * Runs one OPPO purchase inside a host activity. Creation first asks the SDK server for payment
 * parameters tagged "OPPO", then builds a PayInfo from the returned payment id and callback URL,
 * the order's price and the item's display name, and hands it to GameCenterSDK.doPay. Each outcome
 * is reported to the internal listener with a numeric code and a payment id. After that,
 * uiAction.exit() closes the host. paymentId is shared by the fetch callback and the failure
 * paths. The activity lifecycle hooks do nothing.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 *  oppo支付
 */
public class OppoNativePayment implements PaymentAction {

    private BranelinPayInfo payInfo;
    private PaymentAction.PaymentUIAction uiAction;
    /**
     * Supplied by the host activity; the failure paths check it for null before reporting.
     */
    private BasePayManager.OnPayResultInternalListener listener;

    private Activity activity;
    /**
     * Stays empty until parameters arrive, so a failed parameter fetch reports an empty payment
     * id.
     */
    private String paymentId = "";

    OppoNativePayment(BranelinPayInfo payInfo, PaymentAction.PaymentUIAction uiAction, BasePayManager.OnPayResultInternalListener listener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The activity is stored first because both the parameter request and the later doPay call
        // use it.
        onPaymentParamsFetch();
    }

    @Override
    public void onPaymentParamsFetch() {
        CmdPurchaseGetPaymentParams cmdPurchaseGetPaymentParams = new CmdPurchaseGetPaymentParams("OPPO");
        cmdPurchaseGetPaymentParams.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                paymentId = branelinSDKPaymentParams.getPaymentId();

                // The cast relies on the command built with "OPPO" returning an OppoPaymentParams;
                // any other subclass throws ClassCastException here.
                startOppoPay((OppoPaymentParams) branelinSDKPaymentParams);
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                if (listener != null) {
                    // Code 101 marks a failure to get payment parameters, before the OPPO SDK is
                    // called at all.
                    listener.onFail(101, branelinSDKError, paymentId);
                }
                uiAction.exit();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    /**
     * 发起OPPO支付
     */
    private void startOppoPay(final OppoPaymentParams params) {
        // The amount is the order's price converted to an Integer; the server-issued payment id is
        // the order key given to the SDK.
        PayInfo payinfo = new PayInfo(params.getPaymentId(), null, Integer.valueOf(payInfo.getPrice()));
        Log.e("LManager", payInfo.getItemId());

        // The product name is looked up by item id through the purchase delegate, not taken from
        // the order.
        payinfo.setProductName(SDKPurchaseDelegate.getInstance().getItemDisplayName(payInfo.getItemId()));//道具名称
        payinfo.setProductDesc("game item");//道具描述
        payinfo.setCallbackUrl(params.getCallbackUrl());//回调地址
        Log.e("LManager", params.toString());
        GameCenterSDK.getInstance().doPay(activity, payinfo, new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.e("LManager", "oppo购买成功：" + msg);
                // The id from params is the same value that onSucceed stored in paymentId.
                listener.onSuccess(106, params.getPaymentId());
                uiAction.exit();
            }

            @Override
            public void onFailure(String msg, int code) {
                Log.e("LManager", "OPPO购买失败：" + msg + "  " + code);
                if (listener != null) {
                    // Code 102 marks a failure reported by the OPPO SDK, with no error object
                    // attached.
                    listener.onFail(102, null, paymentId);
                }
                // Reporting comes before exit, because exit clears the host's static listener.
                uiAction.exit();
            }
        });
    }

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
