/*
 * Runs one Google Play purchase through the GooglePayBilling singleton. This object registers as
 * its callback and gets each billing event. Once connected, existing purchases are queried and
 * checked one at a time. A product details lookup refreshes price and currency, fetches payment
 * parameters from the server, then opens the billing panel. Each purchase is server-validated,
 * then consumed or acknowledged, and that callback moves on to the next via the shared purchases
 * list and purchaseIndex. Results go to the optional pay and restore listeners, and most branches
 * that end the flow call uiAction.exit().
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  用于处理单个商品的支付。
 */
@Deprecated
public class GoogleNativePayment implements PaymentAction, GooglePayBilling.BillingCallBack {
    private final String logTag = "GoogleNativePayment ";
    private Activity activity;
    private BranelinPayInfo payInfo;
    /**
     * When true, a validated purchase is consumed so it can be bought again; when false, it is
     * only acknowledged. It is also passed to the purchase query, the details query and the
     * billing flow.
     */
    private boolean consumable;
    /**
     * When true, the 106 success callback is not sent after the last consume or acknowledge.
     */
    private boolean fromInit;
    /**
     * Replaced by onPurchasesUpdated or onQueryPurchasesResponse and walked in order by
     * validatePurchase and the consume or acknowledge callbacks.
     */
    List <Purchase> purchases = new ArrayList <>();
    /**
     * Index of the next purchase to check. validatePurchase increments it before its async work,
     * so the test size >= purchaseIndex + 1 asks whether one remains. Example with two purchases:
     * validating index 0 sets it to 1, the consume callback sees 2 >= 2 and validates index 1,
     * then sees 2 >= 3 fail and finishes.
     */
    int purchaseIndex = 0;

    private final PaymentAction.PaymentUIAction uiAction;
    private BasePayManager.OnPayResultInternalListener payResultListener;
    private BasePayManager.OnRestoreSubsResultListener restoreResultListener;
    /**
     * Set only by the two-argument constructor. When it is non-blank, onQueryPurchasesResponse
     * only records the pre-registration event and exits.
     */
    String itemId;

    /**
     * Empty until the payment parameters arrive, and passed with every listener callback.
     */
    private String paymentId = "";

    /**
     * @param payInfo 支付信息。
     */
    GoogleNativePayment(BranelinPayInfo payInfo, boolean consumable, PaymentUIAction uiAction, boolean fromInit, BasePayManager.OnPayResultInternalListener payResultListener, BasePayManager.OnRestoreSubsResultListener onRestoreResultListener) {
        this.payInfo = payInfo;
        this.consumable = consumable;
        this.fromInit = fromInit;
        this.uiAction = uiAction;
        this.payResultListener = payResultListener;
        this.restoreResultListener = onRestoreResultListener;
    }

    /**
     * Filled by onProductDetailsResponse. launchPurchaseFlow searches it, so the details must
     * arrive before the parameters are fetched.
     */
    List <ProductDetails> productDetailsList = new ArrayList <>();


    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        GooglePayBilling.getInstance().setBillingCallBack(this);
        GooglePayBilling.getInstance().init(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Clears the activity reference; calls made after this that need the activity get null.
        GooglePayBilling.getInstance().onDestroy();
        this.activity = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 拉取支付参数，成功后拉起支付
     */
    @Override
    public void onPaymentParamsFetch() {
        CmdPurchaseGetPaymentParams.PaymentParamsListener getParamListener = new CmdPurchaseGetPaymentParams.PaymentParamsListener() {

            @Override
            public void onFail(BranelinSDKError error) {
                if (payResultListener != null) {
                    payResultListener.onFail(101, error, paymentId);
                }
                uiAction.exit();
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams sdkPaymentParams) {
                paymentId = sdkPaymentParams.getPaymentId();
                LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                launchPurchaseFlow(payInfo, sdkPaymentParams.getDeveloperPayload());
            }
        };

        (new CmdPurchaseGetPaymentParams()).getPaymentParams(activity, getParamListener, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List <Purchase> purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchaseList != null) {
            this.purchases = purchaseList;
            purchaseIndex = 0;

            // True when the list is not empty; an empty OK list just exits.
            if (purchases.size() >= purchaseIndex + 1) {
                // Only PURCHASED purchases go to the server; pending ones are skipped by
                // validatePurchase.
                validatePurchase(purchases.get(purchaseIndex), purchases.get(purchaseIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                if (payResultListener != null) {
                    payResultListener.onSuccess(110, paymentId);
                }
            } else {
                uiAction.exit();
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (payResultListener != null) {
                payResultListener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(billingResult.getResponseCode()).setDomainMessage(billingResult.getDebugMessage()).build(), paymentId);
            }
            uiAction.exit();
        } else {
            if (payResultListener != null) {
                payResultListener.onFail(102, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
            }
            uiAction.exit();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        if (purchases.size() >= purchaseIndex + 1) {
            validatePurchase(purchases.get(purchaseIndex), purchases.get(purchaseIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (payResultListener != null && !fromInit) {
                    payResultListener.onSuccess(106, paymentId);
                }
                if (restoreResultListener != null) {
                    restoreResultListener.onSuccess();
                }
            }
            uiAction.exit();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List <ProductDetails> productDetailsList) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && productDetailsList != null) {
            this.productDetailsList = productDetailsList;
            for (ProductDetails productDetails : productDetailsList) {
                if (payInfo.getItemId().equals(productDetails.getProductId())) {
                    // With no one-time offer (for example a subscription), the price and currency
                    // from payInfo are kept.
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        payInfo.setPrice(BigDecimal.valueOf((float) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / (1000 * 1000)).setScale(2, RoundingMode.HALF_UP).toString());
                        payInfo.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    }
                    onPaymentParamsFetch();
                    return;
                }
            }
        }
        if (payResultListener != null) {
            payResultListener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build(), paymentId);
        }
        uiAction.exit();
    }


    @Override
    public void startConnection(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GooglePayBilling.getInstance().queryPurchasesAsync(consumable);
        } else {
            if (payResultListener != null) {
                payResultListener.onFail(100, BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build(), paymentId);
            }
            uiAction.exit();
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        if (purchases.size() >= purchaseIndex + 1) {
            validatePurchase(purchases.get(purchaseIndex), purchases.get(purchaseIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (payResultListener != null && !fromInit) {
                    payResultListener.onSuccess(106, paymentId);
                }
                if (restoreResultListener != null) {
                    restoreResultListener.onSuccess();
                }
            }
            uiAction.exit();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List <Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                this.purchases = purchases;
            }
            if(!StringUtil.isBlank(itemId)){
                for (Purchase purchase : this.purchases) {
                    // The preference flag is set after the first match, so the event is logged
                    // only once while the flag stays stored, even with several matching purchases.
                    if (purchase.getProducts().contains(itemId) && !PreferencesUtil.getBoolean(activity, "pre_register_user_googleplay", false)) {
                        // An anonymous HashMap subclass whose initializer block fills in the event
                        // fields.
                        BranelinSDKEvents.logCustomEvent("pre_register_user", new HashMap() {{
                            put("store", "googleplay");
                            put("itemId", itemId);
                        }});
                        PreferencesUtil.putBoolean(activity, "pre_register_user_googleplay", true);
                    }
                }
                uiAction.exit();
                return;
            }

            purchaseIndex = 0;
            if (this.purchases.size() >= purchaseIndex + 1) {
                validatePurchase(this.purchases.get(purchaseIndex), this.purchases.get(purchaseIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                if (restoreResultListener != null) {
                    restoreResultListener.onSuccess();
                }
                if (payResultListener != null) {
                    payResultListener.onSuccess(0, paymentId);
                }
                uiAction.exit();
            }


        } else {
            if (payResultListener != null) {
                payResultListener.onFail(208, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build(), paymentId);
            }
            if (restoreResultListener != null) {
                restoreResultListener.onFail(BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
            }
            uiAction.exit();
        }
    }


    @Override
    public void onLaunchBillingFlow(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            uiAction.exit();
        }
    }

    /**
     * 拉起google支付面板
     */
    private void launchPurchaseFlow(BranelinPayInfo payinfo, String developerPayload) {
        for (ProductDetails productDetails : productDetailsList) {
            if (payinfo.getItemId().equals(productDetails.getProductId())) {
                GooglePayBilling.getInstance().launchBillingFlow(activity, developerPayload, productDetails, consumable);
            }
        }

    }

    /**
     * The index is incremented first, so every continuation below points at the next purchase.
     * Purchases that are not yet PURCHASED are skipped without a server call. A validated purchase
     * reports 104 and is then consumed or acknowledged, and that callback continues the chain.
     */
    private void validatePurchase(final Purchase purchase, boolean acknowledge) {
        LogUtil.d("purchase", logTag + "validateGooglePayReceipt purchase:" + purchase);
        purchaseIndex++;
        if (acknowledge) {
            CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener validateGooglePayReceiptListener = new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                @Override
                public void onFail(BranelinSDKError branelinSDKError) {
                    LogUtil.d("purchase", logTag + "validateGooglePayReceipt onFail:" + branelinSDKError + " validateIndex:" + purchaseIndex);
                    if (purchases.size() >= purchaseIndex + 1) {
                        validatePurchase(purchases.get(purchaseIndex), purchases.get(purchaseIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                    } else {
                        if (restoreResultListener != null) {
                            restoreResultListener.onFail(branelinSDKError);
                        }
                        if (payResultListener != null) {
                            payResultListener.onFail(103, branelinSDKError, paymentId);
                        }
                        uiAction.exit();
                    }
                }

                @Override
                public void onSuccess() {
                    LogUtil.d("purchase", logTag + "validateGooglePayReceipt onSuccess validateIndex:" + purchaseIndex);
                    if (payResultListener != null) {
                        payResultListener.onSuccess(104, paymentId);
                    }
                    //凭证校验通过，发起消耗或确认请求，回调最终结果
                    if (consumable) {
                        GooglePayBilling.getInstance().consumeAsync(purchase);
                    } else {
                        GooglePayBilling.getInstance().acknowledgePurchase(purchase);
                    }
                }
            };
            CmdValidateGooglePayReceipt cmdValidateGooglePayReceipt = new CmdValidateGooglePayReceipt();
            cmdValidateGooglePayReceipt.validateGooglePayReceipt(validateGooglePayReceiptListener, purchase.getOriginalJson(), purchase.getSignature(), null);
        } else {
            // When the last purchase is not yet PURCHASED, the flow exits with no listener
            // callback.
            if (purchases.size() >= purchaseIndex + 1) {
                validatePurchase(purchases.get(purchaseIndex), purchases.get(purchaseIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                uiAction.exit();
            }
        }
    }

    /**
     * Entry point for a purchase. It needs a ready client, which comes from the connection started
     * in onActivityCreate; otherwise it exits with no callback.
     */
    public void queryProductDetailsAsync() {
        if (GooglePayBilling.getInstance().getBillingClient() == null || !GooglePayBilling.getInstance().getBillingClient().isReady()) {
            uiAction.exit();
            return;
        }
        GooglePayBilling.getInstance().queryProductDetailsAsync(payInfo.getItemId(), consumable);
    }

    public void setFromInit(boolean fromInit) {
        this.fromInit = fromInit;
    }

    /**
     * Used for the pre-registration check. It sets consumable and leaves payInfo and both
     * listeners null, so only the connection and purchase query path applies.
     */
    GoogleNativePayment(String itemId, PaymentUIAction uiAction) {
        this.itemId = itemId;
        this.consumable = true;
        this.uiAction = uiAction;
    }
}
