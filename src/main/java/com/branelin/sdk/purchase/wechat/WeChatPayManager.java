/*
 * Singleton pay manager for WeChat. paymentInit creates a WeChatNativePayment with no pay info and
 * the init flag set, then runs its create step against the given context. startPay launches
 * WeChatPayActivity for an actual purchase with the init flag cleared.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WeChatPayManager extends BasePayManager {

    public static String APP_ID = "";

    public interface WeChatPayCallback  extends IPublic {
        public void onWeChatPaySuccess();
        public void onWeChatPayFailure(String message);
        public void onWeChatPayCancel();
    }
    public static WeChatPayManager getInstance(){
        return Instance.instance;
    }

    /**
     * Holder class: the instance is built when getInstance first touches this class.
     */
    public static class Instance{
        static WeChatPayManager instance = new WeChatPayManager();
    }
    private WeChatPayManager(){
    }

    public WeChatPayCallback weChatPayCallback;
    private WeChatNativePayment nativePayment;

    @Override
    public void paymentInit(Context context, final OnPayResultInternalListener paymentCallback) {
        // With no dedicated activity here, exit destroys the payment against the same context
        // instead of finishing a screen.
        nativePayment = new WeChatNativePayment(null, new PaymentAction.PaymentUIAction(){
            @Override
            public void exit() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, paymentCallback ) ;
        // The context must be an Activity, or this cast throws ClassCastException.
        nativePayment.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isTestPay, OnPayResultInternalListener extraListener) {
        // isTestPay is not passed on.
        WeChatPayActivity.start(context, payInfo, false, extraListener);
    }
}
