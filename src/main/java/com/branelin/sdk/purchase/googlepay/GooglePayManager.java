/*
 * Coordinates Google Play payments for the SDK as a singleton BasePayManager. Initialization,
 * restore and pre-registration each create a GoogleNativePaymentV2 bound to the given activity,
 * and its exit action destroys it; the exit action from initialization then starts a restore with
 * the same listener. Pre-registration reads the store_pre_register online parameter to find the
 * Google Play item, skips work already recorded in preferences, and on success logs events and
 * sets preference flags. resumeSubscription uses its own short-lived BillingClient to find an
 * owned subscription and asks the server for its order id by receipt, while startPay hands off to
 * GooglePayActivity.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdQuerySubscriptionByReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager extends BasePayManager {
    /**
     * Assigned by paymentInit. Its exit action reads this field back, so it refers to the most
     * recently created payment.
     */
    private GoogleNativePaymentV2 payment;
    /**
     * Holds the pre-registration payment until its exit action destroys it, and is replaced on
     * each call that gets past the flag checks.
     */
    private GoogleNativePaymentV2 preRegisterPayment;
    private GoogleNativePaymentV2 restorePayment;


    /**
     * Item id of the GOOGLE_PLAY entry in store_pre_register, set by preRegisterUserReward and
     * null until then.
     */
    private String itemId;

    /**
     * Read when pre-registration events are logged, so each event carries the value set at that
     * moment, or null if setProductInfo was never called.
     */
    private String productInfo;


    private GooglePayManager() {
    }

    /**
     * The JVM initializes this holder once, on first access, so getInstance always returns the
     * same instance.
     */
    public static class Instance {
        static GooglePayManager instance = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return GooglePayManager.Instance.instance;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public void paymentInit(final Context context, final OnPayResultInternalListener listener) {

        // context is cast to Activity, so a non-Activity context throws ClassCastException. The
        // exit action destroys this payment and then immediately runs restoreSubscription with the
        // same listener, so ending the initial flow chains into a restore.
        payment = new GoogleNativePaymentV2(null, true, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                payment.onActivityDestroy((Activity) context);
                restoreSubscription(context, listener);
            }
        }, true, listener);
        payment.onActivityCreate((Activity) context, null);
    }

    @Override
    public void preRegisterUserReward(final Activity activity, final boolean isPreRegister) {
        JSONObject sdkParamsJson = OnlineParams.getInstance().getSdkParamsJson();
        // When the key is absent nothing happens. A JSON error stops the scan and is only logged.
        if (sdkParamsJson.has("store_pre_register")) {
            try {
                JSONArray jsonArray = sdkParamsJson.getJSONArray("store_pre_register");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the first GOOGLE_PLAY entry is used, because every path inside this
                    // branch ends with break.
                    if ("GOOGLE_PLAY".equalsIgnoreCase(jsonObject.getString("store"))) {
                        itemId = jsonObject.getString("item_id");

                        // Two persisted flags: the log flag is set after action 3 succeeds, and
                        // the reward flag after action 106.
                        boolean preRegisterUserLog = PreferencesUtil.getBoolean(activity,"pre_register_user_log", false);
                        boolean preRegisterUserReward = PreferencesUtil.getBoolean(activity,"pre_register_user_reward", false);
                        // For example, with isPreRegister false and the log flag already true, the
                        // sticky notice is posted again and no payment is created. With
                        // isPreRegister true and the reward flag true, nothing is done.
                        if (!isPreRegister && preRegisterUserLog) {
                            EventBus.getDefault().postSticky(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.NOTIFY_PRE_GOOGLE_REGISTER_USER));
                            break;
                        }
                        if (isPreRegister && preRegisterUserReward) {
                            break;
                        }
                        preRegisterPayment = new GoogleNativePaymentV2(null, true, new PaymentAction.PaymentUIAction() {
                            @Override
                            public void exit() {
                                preRegisterPayment.onActivityDestroy(activity);
                            }
                        }, true, new OnPayResultInternalListener() {
                            @Override
                            public void onSuccess(int action, String message) {
                                // 3: pre-registration logged, 106: pre-registration reward granted
                                if (action == 3) {
                                    // Stores the log flag so later calls take the early exit. The
                                    // sticky post lets subscribers that register afterwards still
                                    // receive the notice.
                                    BranelinSDKEvents.logCustomEvent("pre_register_user", new HashMap<String, String>(){
                                        {
                                            put("store", "googleplay");
                                            put("product_info", productInfo);
                                        }
                                    });
                                    PreferencesUtil.putBoolean(activity,"pre_register_user_log", true);
                                    EventBus.getDefault().postSticky(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.NOTIFY_PRE_GOOGLE_REGISTER_USER));
                                } else if (action == 106) {
                                    BranelinSDKEvents.logCustomEvent("pre_register_user_reward", new HashMap<String, String>(){
                                        {
                                            put("store", "googleplay");
                                            put("product_info", productInfo);
                                        }
                                    });
                                    PreferencesUtil.putBoolean(activity,"pre_register_user_reward", true);
                                }
                            }

                            // Failures set no flag, so the next call tries again.
                            @Override
                            public void onFail(int action, BranelinSDKError error, String message) {

                            }
                        }, true, isPreRegister);
                        preRegisterPayment.onActivityCreate(activity, null);

                        break;
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("get store_pre_register sdk config error:" + e);
            }
        }
    }

    @Override
    public void restoreSubscription(final Context context, OnPayResultInternalListener listener) {
        // Its exit action only destroys this payment, unlike the one in paymentInit, which chains
        // into a restore.
        restorePayment = new GoogleNativePaymentV2(null, false, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                restorePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        restorePayment.onActivityCreate((Activity) context, null);
    }

    /**
     * Finds the Play subscription the user owns and asks the SDK server for it by its receipt;
     * answers the game's order id of that subscription.
     */
    public void resumeSubscription(Context context, final BranelinSDKCallback<String> callback) {
        // A separate client with a no-op purchases listener, used only for this lookup and
        // independent of GooglePayBilling.
        final BillingClient billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported as error 10035.
                callback.failure(BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKClient").build());
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup result is not checked, so the query runs either way. A query that
                // returns no purchases ends with error 10034, carrying the query's response code
                // and debug message.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        // The connection is closed as soon as the query answers, because only the
                        // receipt JSON is needed after that.
                        billingClient.endConnection();
                        if (list == null || list.isEmpty()) {
                            callback.failure(BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(result.getResponseCode()).setDomainMessage(result.getDebugMessage()).build());
                            return;
                        }
                        // Only the first owned subscription's original JSON is sent. With two
                        // active subscriptions, the second is never looked up.
                        new CmdQuerySubscriptionByReceipt().getSubscriptionByReceipt(new CmdQuerySubscriptionByReceipt.GetSubscriptionByReceiptListener() {
                            @Override
                            public void onSucceed(BranelinSDKSubscriptionItem item) {
                                // On success the caller gets the SDK order id of the matched
                                // subscription item.
                                callback.success(item.getSdkOrderID());
                            }

                            @Override
                            public void onFail(BranelinSDKError error) {
                                callback.failure(error);
                            }
                        }, list.get(0).getOriginalJson());
                    }
                });
            }
        });
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
        LogUtil.d("purchase","GooglePayManager productInfo:" + productInfo);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo branelinPayInfo, boolean isRestore, OnPayResultInternalListener listener) {
        // Delegates to GooglePayActivity.start, with the fourth argument fixed to false.
        GooglePayActivity.start(context, branelinPayInfo, isRestore, false, listener);
    }

}
