/*
 * Runs one Google Play Billing purchase from connecting to the billing service through server
 * receipt validation to consumption or acknowledgement. It reports each stage to the result
 * listener as a numeric code and closes the UI action on every final outcome. The required order
 * is: onActivityCreate connects, a successful setup checks owned purchases first, and only then
 * are product details queried, the price updated, server payment parameters fetched and the
 * billing flow launched. New purchases come back through purchasesUpdatedListener and pass through
 * the same validate-then-finish path. billingClient, activity, paymentId, productDetailsList and
 * connectionRetryCount are shared by all the asynchronous callbacks.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GoogleNativePaymentV2 implements PaymentAction {

    /**
     * Set in onActivityCreate. The billing flow, the payment-parameter request and the
     * character-info lookup all read it, so onActivityCreate must run before any of them.
     */
    private Activity activity;
    private final String logPrefix = "GoogleNativePaymentV2 ";
    private BranelinPayInfo payInfo;
    private boolean isInApp;
    /**
     * Instance-level silent mode. It decides whether queryPurchasesAsync closes the UI or goes on
     * to a new purchase, and whether some consume and acknowledge outcomes are reported. The
     * silent parameter of validatePurchase and handlePurchase is separate and can differ from it.
     */
    private boolean silent;
    private BasePayManager.OnPayResultInternalListener resultListener;
    private PaymentUIAction uiAction;
    private BillingClient billingClient;
    /**
     * Stays empty until onPaymentParamsFetch succeeds, so every result reported before then
     * carries an empty payment id.
     */
    private String paymentId = "";
    /**
     * When true, queryPurchasesAsync looks only for an owned purchase of the manager's item. When
     * false, it looks for an unacknowledged purchase of any other product.
     */
    private boolean filterByItem;
    private boolean requireCharacterInfo;

    /**
     * Receives purchases made through the billing flow, and only the first purchase in the list is
     * examined. It is validated with silent and fromPurchaseUpdate both true, so a successful
     * validation reports 110 and then 104, and handlePurchase then closes the UI instead of
     * querying product details again.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0 && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                validatePurchase(purchases.get(0), true, new JSONObject(), true);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (resultListener != null) {
                    // Cancellation reports code 105 with a fixed SDK error and keeps the billing
                    // response code and debug message as domain details.
                    resultListener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(billingResult.getResponseCode()).setDomainMessage(billingResult.getDebugMessage()).build(), paymentId);
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
            } else {
                // Any other outcome reports code 2 with the billing response code as the error
                // code. This includes an OK result whose first purchase is not in PURCHASED state.
                if (resultListener != null) {
                    resultListener.onFail(2, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    };

    GoogleNativePaymentV2(BranelinPayInfo payInfo, boolean isInApp, PaymentUIAction uiAction, boolean silent, BasePayManager.OnPayResultInternalListener resultListener) {
        this(payInfo, isInApp, uiAction, silent, resultListener, false, false);
    }

    /**
     * The five-argument constructor delegates here with filterByItem and requireCharacterInfo both
     * false.
     */
    GoogleNativePaymentV2(BranelinPayInfo payInfo, boolean isInApp, PaymentUIAction uiAction, boolean silent, BasePayManager.OnPayResultInternalListener resultListener, boolean filterByItem, boolean requireCharacterInfo) {
        this.payInfo = payInfo;
        this.isInApp = isInApp;
        this.silent = silent;
        this.uiAction = uiAction;
        this.resultListener = resultListener;
        this.filterByItem = filterByItem;
        this.requireCharacterInfo = requireCharacterInfo;
    }

    /**
     * Used by queryPurchasesAsync. fromPurchaseUpdate is false here, so code 110 is never reported
     * for these purchases.
     */
    private void validatePurchase(final Purchase purchase, final boolean silent, JSONObject data) {
        validatePurchase(purchase, silent, data, false);
    }

    /**
     * Sends the purchase's original JSON and signature, plus the extra data, to the server for
     * validation. A failure reports 103 and closes the UI. handlePurchase runs only inside the
     * success callback, so nothing is consumed or acknowledged before the server accepts the
     * receipt.
     */
    private void validatePurchase(final Purchase purchase, final boolean silent, JSONObject data, final boolean fromPurchaseUpdate) {
        LogUtil.d("purchase", logPrefix + "validateGooglePayReceipt purchase:" + purchase);
        new CmdValidateGooglePayReceipt().validateGooglePayReceipt(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                LogUtil.d("purchase", logPrefix + "validateGooglePayReceipt onFail:" + error);
                if (resultListener != null) {
                    resultListener.onFail(103, error, paymentId);
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
            }

            @Override
            public void onSuccess() {
                // Both codes are reported for the same purchase when it came from the purchase
                // listener, because that listener passes silent as true.
                if (resultListener != null && fromPurchaseUpdate) {
                    resultListener.onSuccess(110, paymentId);
                }
                if (resultListener != null && silent) {
                    resultListener.onSuccess(104, paymentId);
                }
                handlePurchase(purchase, silent);
            }
        }, purchase.getOriginalJson(), purchase.getSignature(), data);
    }

    private void launchPurchaseFlow(BranelinPayInfo payInfo, String developerPayload) {
        for (ProductDetails productDetails : productDetailsList) {
            if (payInfo.getItemId().equals(productDetails.getProductId())) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                if (isInApp) {
                    productDetailsParamsList = Arrays.asList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
                } else {
                    // Subscriptions need an offer token, and the product's first subscription
                    // offer supplies it.
                    productDetailsParamsList = Arrays.asList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );
                }
                final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(true)
                        .setObfuscatedAccountId(developerPayload)
                        .build();
                // Posting to the main thread keeps the launch on the UI thread whatever thread
                // delivered the payment parameters.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                });
            }
        }
    }

    /**
     * Finishes a validated purchase: in-app products are consumed, and PURCHASED subscriptions are
     * acknowledged if not yet acknowledged. A successful consume or acknowledge reports 106. After
     * that, a non-silent call starts the next purchase by querying product details, while a silent
     * call closes the UI.
     */
    public void handlePurchase(Purchase purchase, boolean silent) {
        LogUtil.i("purchase", logPrefix + "handlePurchase purchase:" + purchase);
        if (isInApp) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    LogUtil.e("purchase", logPrefix + "consumeAsync onConsumeResponse billingResult:" + billingResult + " purchaseToken:" + purchaseToken);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (resultListener != null) {
                            resultListener.onSuccess(106, paymentId);
                        }
                        if (!silent) {
                            queryProductDetailsAsync();
                        } else {
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    } else {
                        // The failure report checks the instance's silent field, not the silent
                        // parameter. A silent instance therefore reports nothing here but still
                        // closes the UI.
                        if (resultListener != null && !GoogleNativePaymentV2.this.silent) {
                            resultListener.onFail(1, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
                        }
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        } else {
            // A subscription that is not PURCHASED, or is already acknowledged, is not
            // acknowledged again. It reports 106 unless the instance is silent, then closes the
            // UI.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            LogUtil.e("purchase", logPrefix + "acknowledgePurchase onAcknowledgePurchaseResponse billingResult:" + billingResult + " purchase:" + String.valueOf(purchase));
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (resultListener != null) {
                                    resultListener.onSuccess(106, paymentId);
                                }
                                if (!silent) {
                                    queryProductDetailsAsync();
                                } else {
                                    if (uiAction != null) {
                                        uiAction.exit();
                                    }
                                }
                            } else {
                                if (resultListener != null && !GoogleNativePaymentV2.this.silent) {
                                    resultListener.onFail(1, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
                                }
                                if (uiAction != null) {
                                    uiAction.exit();
                                }
                            }
                        }
                    });
                } else {
                    if (resultListener != null && !this.silent) {
                        resultListener.onSuccess(106, paymentId);
                    }
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            } else {
                if (resultListener != null && !this.silent) {
                    resultListener.onSuccess(106, paymentId);
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        startConnection(activity);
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
        // Ends the connection and drops the client. GooglePayActivity.exit calls this, and a later
        // startConnection would build a fresh client.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @Override
    public void onPaymentParamsFetch() {
        // Requests server payment parameters for the order, using the price and currency that
        // queryProductDetailsAsync may have just written into payInfo. A failure reports 101. On
        // success, the returned payment id is kept for all later reports and the developer payload
        // is passed to launchPurchaseFlow.
        CmdPurchaseGetPaymentParams params = new CmdPurchaseGetPaymentParams();
        params.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError branelinSdkError) {
                if (resultListener != null) {
                    resultListener.onFail(101, branelinSdkError, paymentId);
                }
                if (uiAction != null) {
                    uiAction.exit();
                }
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                paymentId = branelinSDKPaymentParams.getPaymentId();
                LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                launchPurchaseFlow(payInfo, branelinSDKPaymentParams.getDeveloperPayload());
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    /**
     * Product details from the last successful query. launchPurchaseFlow reads this list, so the
     * query must finish first.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Queries details for the single product named by payInfo, typed as in-app or subscription
     * according to isInApp.
     */
    public void queryProductDetailsAsync() {
        if (payInfo != null) {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    Arrays.asList(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(payInfo.getItemId())
                                                    .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                                                    .build()))
                            .build();
            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                        // The whole returned list is stored before any match is looked for.
                        GoogleNativePaymentV2.this.productDetailsList = productDetailsList;
                        for (ProductDetails productDetails : productDetailsList) {
                            if (payInfo.getItemId().equals(productDetails.getProductId())) {
                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                    // Prices arrive in micros: for example, 4990000 micros divided
                                    // by one million and rounded half up to two decimals gives
                                    // "4.99". Only one-time offers set price and currency, so
                                    // subscription products leave payInfo's values unchanged.
                                    payInfo.setPrice(BigDecimal.valueOf(((float) productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()) / 1000000f).setScale(2, RoundingMode.HALF_UP).toString());
                                    payInfo.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                }
                                // Goes on to the server payment-parameter fetch. The return skips
                                // the failure report below.
                                onPaymentParamsFetch();
                                return;
                            }
                        }
                    }
                    // Reached on an error response, a null list or no product matching the item
                    // id. Each of these reports 207 with an empty payment id.
                    if (resultListener != null) {
                        resultListener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build(), "");
                    }
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            };
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
        } else {
            if (resultListener != null) {
                resultListener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKClient").build(), "");
            }
            if (uiAction != null) {
                uiAction.exit();
            }
        }
    }

    int connectionRetryCount = 0;

    /**
     * Checks owned purchases of the current product type before any new purchase. A purchase
     * selected below is validated first. If none is selected, a non-silent instance queries
     * product details to start a new purchase, and a silent one closes the UI.
     */
    public void queryPurchasesAsync() {
        LogUtil.i("purchase", logPrefix + "queryPurchasesAsync productType is isInApp:" + isInApp);
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                LogUtil.e("purchase", logPrefix + "queryPurchasesAsync onQueryPurchasesResponse billingResult:" + billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase purchaseNeedConsume = null;
                    JSONObject jsonObject = new JSONObject();
                    if (list != null && list.size() > 0) {
                        for (Purchase purchase : list) {
                            List<String> products = purchase.getProducts();
                            // With filterByItem, the purchase containing the manager's item has
                            // its JSON stored. When character info is not required, it reports 3
                            // and stops without selecting anything to validate.
                            if (filterByItem) {
                                if (products.contains(GooglePayManager.getInstance().getItemId())) {
                                    GooglePayManager.getInstance().setProductInfo(purchase.getOriginalJson());
                                    if (!requireCharacterInfo) {
                                        if (resultListener != null) {
                                            resultListener.onSuccess(3, paymentId);
                                        }
                                        break;
                                    }
                                    CharacterStartInfo characterStartInfo = new CharacterStartInfo(activity);
                                    // Without saved character info, or if building the JSON
                                    // throws, the loop stops with nothing selected.
                                    if (!characterStartInfo.hasHistoryCharacterInfo()) {
                                        break;
                                    }
                                    try {
                                        // Character, server, online-time and login-count values
                                        // travel with the receipt as extra validation data.
                                        jsonObject.put("character_name", characterStartInfo.getCharacterName());
                                        jsonObject.put("character_id", characterStartInfo.getCharacterId());
                                        jsonObject.put("level", characterStartInfo.getCharacterLevel());
                                        jsonObject.put("server_name", characterStartInfo.getServerName());
                                        jsonObject.put("server_id", characterStartInfo.getServerId());
                                        jsonObject.put("duration", JMData.getOnlineTime());
                                        jsonObject.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));
                                    } catch (Exception e) {
                                        break;
                                    }
                                    purchaseNeedConsume = purchase;
                                    break;
                                }
                            } else {
                                // Without filtering, the first PURCHASED, unacknowledged purchase
                                // of a product other than the manager's item is selected.
                                if (!products.contains(GooglePayManager.getInstance().getItemId())) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        if (!purchase.isAcknowledged()) {
                                            purchaseNeedConsume = purchase;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (purchaseNeedConsume == null) {
                        if (!silent) {
                            queryProductDetailsAsync();
                        } else {
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    } else {
                        // Validation uses the instance's silent mode and the JSON built above.
                        // That JSON stays empty in the unfiltered case.
                        validatePurchase(purchaseNeedConsume, silent, jsonObject);
                    }
                } else {
                    // A failed purchase query reports 208 and closes the UI.
                    if (resultListener != null) {
                        resultListener.onFail(208, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build(), paymentId);
                    }
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                        .build(),
                purchasesResponseListener);
    }

    /**
     * Each attempt builds a new BillingClient, wired to purchasesUpdatedListener and with pending
     * purchases enabled.
     */
    public void startConnection(Activity activity) {
        // The counter rises before each attempt. The first call makes it 1, and disconnects at
        // counts 1, 2 and 3 each retry. The fourth disconnect, at count 4, reports failure code
        // 100.
        connectionRetryCount++;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e("purchase", logPrefix + "onBillingServiceDisconnected");
                // Reconnect up to three times before reporting a setup failure
                if (connectionRetryCount <= 3) {
                    startConnection(activity);
                } else {
                    if (resultListener != null) {
                        resultListener.onFail(100, BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
                    }
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.e("purchase", logPrefix + "startConnection onBillingSetupFinished billingResult:" + billingResult);
                // A successful setup always starts with the owned-purchase check rather than a new
                // purchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchasesAsync();
                } else {
                    if (resultListener != null) {
                        // A setup error reports 100, keeping the billing response code and debug
                        // message as domain details.
                        resultListener.onFail(100, BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build(), paymentId);
                    }
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        });
    }
}
