/*
 * Runs a QooApp purchase without a host activity. startPay asks the SDK server for payment
 * parameters. It then passes the returned store item id, the payment id and the CP extra data from
 * the last setSDKPaymentInfo call to QooSDKManager.startPay. A success reports codes 110, 104 and
 * 106. A store failure reports 1 with an error rebuilt from the core error, a cancel reports 105,
 * and a parameter failure reports 101. The context must be an Activity, and setSDKPaymentInfo must
 * have been called before parameters arrive.
 */
package com.branelin.sdk.purchase.qooapp;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.listener.OnThirdPayListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.service.QooSDKManager;

public class QooAppPayManager extends BasePayManager {

    /**
     * Created eagerly when the class loads, so every caller shares one instance and its fields.
     */
    private static final QooAppPayManager instance = new QooAppPayManager();

    /**
     * Shared by all purchases; it holds the id from the latest successful fetch, so a fetch
     * failure reports that earlier id, or an empty one if none has succeeded.
     */
    private String paymentId = "";

    public static QooAppPayManager getInstance() {
        return instance;
    }

    /**
     * Read only after parameters arrive, for its CP extra data; a null value at that point throws
     * NullPointerException.
     */
    private BranelinSDKPaymentInfo sdkPaymentInfo;

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        //Qooapp has no init
    }

    @Override
    public void setSDKPaymentInfo(BranelinSDKPaymentInfo sdkPaymentInfo) {
        this.sdkPaymentInfo = sdkPaymentInfo;
    }


    @Override
    public void startPay(final Context context, BranelinPayInfo payInfo, boolean isFromInit, final OnPayResultInternalListener listener) {
        //创建支付ID
        CmdPurchaseGetPaymentParams cmdPurchaseGetPaymentParams = new CmdPurchaseGetPaymentParams();
        // The context is cast to Activity, here and again in the success callback; any other
        // context type throws ClassCastException.
        cmdPurchaseGetPaymentParams.getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(final BranelinSDKPaymentParams branelinSDKPaymentParams) {
                paymentId = branelinSDKPaymentParams.getPaymentId();
                // The product sent to QooApp is the store item id chosen by the server, not the
                // order's item id.
                final String calculate_track_cash = branelinSDKPaymentParams.getStore_item_id();
                QooSDKManager.getInstance().startPay((Activity) context, calculate_track_cash, branelinSDKPaymentParams.getPaymentId(), sdkPaymentInfo.getCpExtraData(), new OnThirdPayListener() {
                    @Override
                    public void onPaySuccess(String productIDs) {
                        // Three success codes go out in order, 110, then 104, then 106, all with
                        // the same payment id; the productIDs argument is not used.
                        if (listener != null)
                            listener.onSuccess(110, branelinSDKPaymentParams.getPaymentId());
                        if (listener != null)
                            listener.onSuccess(104, branelinSDKPaymentParams.getPaymentId());
                        if (listener != null)
                            listener.onSuccess(106, branelinSDKPaymentParams.getPaymentId());
                    }

                    @Override
                    public void onPayFailed(BranelinCoreError error) {
                        if (listener != null) {
                            // Both the code and the domain code of the new error come from the
                            // core error's domain code, and the error is tagged with the server
                            // error domain.
                            listener.onFail(1, BranelinSDKError.newBuilder(error.getDomainCode())
                                    .setDomainCode(error.getDomainCode()).setDomainMessage(error.getDomainMessage()).setErrorDomain("SDKErrorDomainSDKServer").build(), branelinSDKPaymentParams.getPaymentId());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            // A cancel becomes a client-domain error with code 100001 and message
                            // "Operate Canceled".
                            listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build(), branelinSDKPaymentParams.getPaymentId());
                        }
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                if (listener != null) {
                    listener.onFail(101, branelinSDKError, paymentId);
                }
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }
}
