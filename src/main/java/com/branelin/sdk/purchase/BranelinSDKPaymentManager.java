/*
 * Serves as the entry point for purchases: a lazily created singleton that forwards most calls to
 * the SDKPurchaseDelegate it takes at construction. startPayment completes the
 * BranelinSDKPaymentInfo (CP order ID and character data) before handing it to the delegate. It
 * also wraps the caller's callback so that failures are logged and shown. Order status checks and
 * WeChat receipt validation go through their own command classes instead. Linkage payments and
 * Google subscription resume go to their own managers.
 */
package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdGetOrderStatus;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class BranelinSDKPaymentManager implements IPublic {

    private static BranelinSDKPaymentManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * is private, so this is the only way to obtain it.
     */
    public static BranelinSDKPaymentManager getInstance() {
        if (null == instance) {
            instance = new BranelinSDKPaymentManager();
        }
        return instance;
    }

    private SDKPurchaseDelegate delegate;

    private BranelinSDKPaymentManager() {
        delegate = SDKPurchaseDelegate.getInstance();
    }

    public void SDKPaymentInit(Context context){
        delegate.init(context);
    }

    /**
     * Adapts the command's callback to the listener; a null listener is allowed, and the result is
     * then dropped.
     */
    public void checkOrderStatus(String orderNo, final OnCheckOrderStatusListener statusListener){
        new CmdGetOrderStatus().getOrderStatus(orderNo, new CmdGetOrderStatus.Callback() {
            @Override
            public void onFail(BranelinCoreError error) {
                if (statusListener != null) {
                    statusListener.onFailed(error);
                }
            }

            @Override
            public void onSuccess() {
                if (statusListener != null) {
                    statusListener.onSuccess();
                }
            }
        });
    }

    /**
     * Passes a null listener to the two-argument overload, so the outcome is not reported to the
     * caller.
     */
    public void consumePurchase(String purchaseToken) {
        this.consumePurchase(purchaseToken, null);
    }

    public void destroy() {
        delegate.destroy();
    }

    public void fetchAllPurchasedItems(String type, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.fetchAllPurchasedItems(type, callback);
    }

    public void fetchAllPurchasedSubscriptionItems(String type, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        delegate.fetchAllPurchasedSubscriptionItems(type, callback);
    }

    public void fetchPaymentItemDetails(String[] args, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        this.delegate.fetchPaymentItemDetails(args, callback);
    }

    /**
     * Uses fromHelper = false; the three-argument overload lets callers choose it.
     */
    public void fetchUnconsumedPurchasedItems(String type, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        this.fetchUnconsumedPurchasedItems(type, false, callback);
    }

    public void resetLoopTime() {
        delegate.resetLoopTime();
    }

    public void restoreSubscription(RestoreSubscriptionListener restoreSubscriptionListener) {
        delegate.restoreSubscription(restoreSubscriptionListener);
    }

    public void setSubscriptionItemUpdatedListener(String type, BranelinSDKSubscriptionItemUpdatedCallback listener) {
        delegate.setSubscriptionItemUpdatedListener(type, listener);
    }

    public void setUnconsumedItemUpdatedListener(String type, BranelinSDKUnconsumedItemUpdatedCallback listener) {
        delegate.setUnconsumedItemUpdatedListener(type, listener);
    }
    
    public void startLinkagePayment(Context context, String serverId) {
        LinkagePurchaseManager.getInstance().launchLinkage(context, serverId, false);
    }

    /**
     * Fills missing order data on paymentInfo itself, so the caller's object is changed, and then
     * starts the delegate's payment flow with a wrapped callback.
     */
    public void startPayment(final Activity activity, BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback callback) {

        // A blank CP order ID is replaced by the current time in milliseconds followed by four
        // random digits from 0 to 9. For example, a time of 1000 with draws 4, 0, 7, 2 gives
        // "10004072".
        if (StringUtil.isBlank(paymentInfo.getCpOrderID())) {
            String cpOrderId = String.valueOf(System.currentTimeMillis());
            LogUtil.i("purchase", "timeStamp:" + cpOrderId);
            Random random = new Random();
            for (int i = 0; i < 4; i++) {
                cpOrderId += random.nextInt(10);
            }
            LogUtil.i("purchase", "cpOrderId:" + cpOrderId);
            paymentInfo.setCpOrderID(cpOrderId);
        }

        // All five character fields are replaced with values from CharacterStartInfo for this
        // activity only when none of them is set; partly filled data is kept as given.
        if (!paymentInfo.hasCharacterInfo()) {
            CharacterStartInfo characterInfo = new CharacterStartInfo(activity);
            paymentInfo.setCharacterID(characterInfo.getCharacterId());
            paymentInfo.setCharacterName(characterInfo.getCharacterName());
            paymentInfo.setLevel(characterInfo.getCharacterLevel());
            paymentInfo.setServerID(characterInfo.getServerId());
            paymentInfo.setServerName(characterInfo.getServerName());
        }

        delegate.startPayment(activity, paymentInfo, new InnerSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo info, String orderNo) {
                callback.paymentProcessing(info);
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo info, final BranelinSDKError error) {
                // For server-domain errors, the logged errorCode and errorMsg come from the domain
                // fields; for any other domain, they come from the client fields.
                BranelinSDKEvents.logCustomEvent("payments_center_failed",new HashMap<String, Object>(){
                    {
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())){
                            put("errorCode",error.getDomainCode());
                            put("errorMsg",error.getDomainMessage());
                        }else {
                            put("errorCode",error.getClientCode());
                            put("errorMsg",error.getClientMessage());
                        }
                    }
                });
                // The error toast is shown before the caller's callback runs.
                BranelinSDKError.showErrorToast(error, activity);
                callback.paymentFailed(info, error);
            }
        });
    }

    public void resumeGoogleSubs(Context context,BranelinSDKCallback<String> callback){
        GooglePayManager.getInstance().resumeSubscription(context, callback);
    }

    /**
     * Validates a WeChat receipt through CmdValidateWeChatReceipt. On either outcome, it first
     * logs an SDK event tagged with the item ID, or with an empty string when itemId is null. It
     * then notifies billListener when that listener is not null.
     */
    public void validateWechatPayReceipt(String code, String packageName, final String itemId, String data, final WechatValidateBillListener billListener) {
        LogUtil.d("微信开始验证" + code + "  " + packageName);
        new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap(){
                    {
                        put("itemID", itemId == null ? "" : itemId);
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                if (null != billListener) {
                    billListener.onFailed(error);
                }
            }

            @Override
            public void onSuccess() {

                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap(){
                    {
                        put("itemID", itemId == null ? "" : itemId);
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                if (null != billListener) {
                    billListener.onSuccess();
                }
            }
        }, code, packageName, data);
    }

    public void waitToRecycle() {
        delegate.waitToRecycle();
    }

    public void consumePurchase(String purchaseToken, OnConsumePurchaseListener consumeListener) {
        delegate.consumePurchase(purchaseToken, consumeListener);
    }

    public void fetchUnconsumedPurchasedItems(String type, boolean fromHelper, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.fetchUnconsumedPurchasedItems(type, fromHelper, callback);
    }

    public interface OnConsumePurchaseListener {
        void onFailed(BranelinSDKError error);
        void onSuccess(String purchaseToken);
    }

    public interface OnCheckOrderStatusListener {
        void onSuccess();
        void onFailed(BranelinCoreError error);
    }
}
