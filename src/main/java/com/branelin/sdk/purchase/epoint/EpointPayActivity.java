/*
 * Runs one Epoint purchase inside a short-lived activity. start keeps the result listener in a
 * static field and launches the activity with the pay info as an extra. onCreate reads the pay
 * info back and asks the server for payment parameters; on success it validates the returned
 * payment id. Each failure callback and the success callback finishes the activity and reports to
 * the stored listener: code 112 on either failure, and 104 then 106 on success.
 */
package com.branelin.sdk.purchase.epoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateEpointPayReceipt;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

/**
 *
 * EpointSDK支付使用的Activity
 *
 */
public class EpointPayActivity extends BasePayActivity {

    /**
     * Static so that start, which runs before any instance exists, can hand the listener to the
     * new activity. A later start call replaces it for every instance.
     */
    private static BasePayManager.OnPayResultInternalListener payResultListener;
    BranelinPayInfo payInfo;
    private String paymentId = "";

    /**
     * Must run before onCreate, because both request callbacks call payResultListener directly.
     */
    public static void start(Context context, BranelinPayInfo payInfo, BasePayManager.OnPayResultInternalListener listener) {
        payResultListener = listener;
        Intent intent = new Intent(context, EpointPayActivity.class);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent nothing is requested, and the activity stays open without reporting a
        // result.
        if(intent != null){
            payInfo = intent.getParcelableExtra("payInfo");
            requestPaymentParams();
        }
    }

    private void requestPaymentParams(){
        // The order id, payload, price, currency and region from payInfo follow the listener as
        // trailing arguments.
        new CmdPurchaseGetPaymentParams().getPaymentParams(EpointPayActivity.this, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError errorInfo) {
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, Object>(){{
                    put("sdkOrderID",payInfo.getSdkOrderId());
                }},errorInfo,new BranelinSDKModuleInfo("sdk","purchase"));

                finish();

                // paymentId has not been assigned yet on this path, so the listener receives the
                // field's initial value.
                payResultListener.onFail(112,errorInfo,paymentId);
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams paymentParams) {

                // Stored so that the field matches the id handed to validatePaymentReceipt below.
                paymentId = paymentParams.getPaymentId();

                LogUtil.d("EpointPayActivity——拉取支付参数成功，发起支付");

                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, Object>(){{
                    put("sdkOrderID",payInfo.getSdkOrderId());
                }},new BranelinSDKModuleInfo("sdk","purchase"));

                validatePaymentReceipt(paymentParams.getPaymentId());
            }
        }
                ,payInfo.getSdkOrderId()
                ,payInfo.getPayLoad()
                ,payInfo.getPrice()
                ,payInfo.getCurrency()
                ,payInfo.getRegion());
    }

    /**
     * The paymentId parameter shadows the field, and the callbacks report the parameter. It equals
     * the value just stored in the field.
     */
    private void validatePaymentReceipt(final String paymentId){

        new CmdValidateEpointPayReceipt().validate(paymentId, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError errorInfo) {
                // The activity is finished before the event is logged and the listener is called.
                finish();

                BranelinSDKEvents.logSDKError("SDK_validateEPointPayReceiptFail", new HashMap<String, Object>(){{
                    put("itemID",payInfo != null ?payInfo.getItemId():"");
                }},errorInfo,new BranelinSDKModuleInfo("sdk","purchase"));



                LogUtil.e("验证失败："+ errorInfo.toString());
                payResultListener.onFail(112, errorInfo,paymentId);
            }

            @Override
            public void success(String pointPayReceiptResult) {

                finish();

                // Two success codes are reported in a fixed order, 104 before 106, both with the
                // same payment id.
                payResultListener.onSuccess(104,paymentId);

                payResultListener.onSuccess(106,paymentId);
            }
        });
    }
}
