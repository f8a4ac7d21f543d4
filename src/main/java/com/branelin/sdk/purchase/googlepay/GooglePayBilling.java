/*
 * Wraps a Play Billing BillingClient in a process-wide singleton that relays the results of its
 * billing calls to one registered BillingCallBack. init must run first: it builds the client with
 * this object as the purchases-updated listener and starts the connection, whose setup result
 * reaches the callback's startConnection. The query, launch, acknowledge and consume methods each
 * issue one client call and pass its result to the callback, and launchBillingFlow posts the
 * launch onto the main thread. onDestroy ends a ready connection and drops the callback, after
 * which no results are delivered.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;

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
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class GooglePayBilling implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Created lazily by getInstance, which locks on the class object.
     */
    private static GooglePayBilling instance;
    /**
     * Class name plus a trailing space, prefixed to every log message.
     */
    private final String logTag;

    private GooglePayBilling() {
        logTag = GooglePayBilling.class.getSimpleName() + " ";
    }

    /**
     * Two threads can both see null at the outer check, so the second null check inside the
     * synchronized block keeps a single instance.
     */
    public static GooglePayBilling getInstance() {
        if (instance == null) {
            synchronized (GooglePayBilling.class) {
                if (instance == null) {
                    instance = new GooglePayBilling();
                }
            }
        }
        return instance;
    }

    /**
     * Assigned only by init, and every method that calls the client dereferences it, so those
     * calls throw NullPointerException if init has not run.
     */
    private BillingClient billingClient;
    /**
     * The single receiver for all relayed results. setBillingCallBack replaces it and onDestroy
     * clears it, and each relay checks it for null, so results that arrive while none is set are
     * dropped.
     */
    private BillingCallBack callBack;

    /**
     * 确认订阅
     */
    public void acknowledgePurchase(final Purchase purchase) {
        LogUtil.i("purchase",logTag + "acknowledgePurchase purchase:" + purchase);
        // Only a purchased, not yet acknowledged purchase goes to Play. A pending or already
        // acknowledged purchase gets a locally built OK result, so the callback sees the same
        // success code either way.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The response arrives asynchronously, and the captured purchase is used only for the
            // log line.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    LogUtil.e("purchase",logTag + "acknowledgePurchase onAcknowledgePurchaseResponse billingResult:" + billingResult + " purchase:" + purchase);
                    if (callBack != null) {
                        callBack.onAcknowledgePurchaseResponse(billingResult);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onAcknowledgePurchaseResponse(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.OK)
                        .setDebugMessage("success")
                        .build());
            }
        }
    }

    /**
     * 消耗产品
     */
    public void consumeAsync(Purchase purchase) {
        LogUtil.i("purchase",logTag + "consumeAsync purchase:" + purchase);
        // Consumption is keyed by purchase token, and the token comes back in the response, so the
        // callback can match each response to its purchase.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtil.e("purchase",logTag + "consumeAsync onConsumeResponse billingResult:" + billingResult + " purchaseToken:" + purchaseToken);
                if (callBack != null) {
                    callBack.onConsumeResponse(billingResult, purchaseToken);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 初始化内购，包括回调等
     */
    public void init(Activity activity) {
        // Registers this instance as the PurchasesUpdatedListener, so the outcomes of billing
        // flows arrive in onPurchasesUpdated. enablePendingPurchases lets pending purchases be
        // reported.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, and its outcome arrives later in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    /**
     * 支持订阅和产品 —— 开始内购流程
     */
    public void launchBillingFlow(Activity activity, String profileId, ProductDetails productDetails, boolean isInApp) {
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        // In-app products need only the product details. Subscriptions also need an offer token,
        // which is taken from the first entry of the product's subscription offer list.
        if (isInApp) {
            //product
            list = Arrays.asList(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build());
        } else {
            //subscription
            list = Arrays.asList(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                    .build());
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .setIsOfferPersonalized(true)
                .setObfuscatedAccountId(profileId)
                .build();
        // The launch runs through ThreadUtil.runOnMainThread. The returned result only tells
        // whether the flow started; the purchase outcome comes later through onPurchasesUpdated.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (callBack != null) {
                    callBack.onLaunchBillingFlow(billingResult);
                }
            }
        });
    }

    /**
     * 连接断开
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Only logs: no reconnect is attempted and the callback is not told.
        LogUtil.e("purchase",logTag + "onBillingServiceDisconnected");
    }

    /**
     * 连接初始化完成
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        LogUtil.e("purchase",logTag + "startConnection onBillingSetupFinished billingResult:" + billingResult);
        if (callBack != null) {
            callBack.startConnection(billingResult);
        }
    }

    /**
     * Ends the connection only if the client exists and is ready, then clears the callback. The
     * client reference stays set, so later calls still reach the ended client unless init runs
     * again.
     */
    public void onDestroy() {
        //销毁
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
        callBack = null;
    }

    /**
     * 支持订阅和产品 —— 监听购买状态回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Receives the outcomes of flows started by launchBillingFlow. The purchase list can be
        // null and is passed through unchanged.
        if (callBack != null) {
            callBack.onPurchasesUpdated(billingResult, purchases);
        }
    }

    /**
     * 查询产品信息，成功后获取ProductDetails对象
     *
     * @param productId 产品id
     * @param isInApp   type，是否是产品，不是则为订阅
     */
    public void queryProductDetailsAsync(String productId, boolean isInApp) {
        // Queries exactly one product, with the type chosen by isInApp: INAPP when true, SUBS
        // otherwise.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if (callBack != null) {
                            callBack.onProductDetailsResponse(billingResult, list);
                        }
                    }
                }
        );
    }

    /**
     * Query purchases.
     *
     * @param isInApp true for product, false is subscription
     */
    public void queryPurchasesAsync(boolean isInApp) {
        LogUtil.i("purchase",logTag + "queryPurchasesAsync productType is isInApp:" + isInApp);
        // Only owned purchases of the chosen type are returned, and the list goes to the callback
        // unchanged.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        LogUtil.e("purchase",logTag + "queryPurchasesAsync onQueryPurchasesResponse billingResult:" + billingResult);
                        if (callBack != null) {
                            callBack.onQueryPurchasesResponse(billingResult, list);
                        }
                    }
                }
        );
    }

    public void setBillingCallBack(BillingCallBack billingCallBack) {
        this.callBack = billingCallBack;
    }

    /**
     * Each method receives the result of one operation above. startConnection receives the setup
     * result; it does not start a connection.
     */
    interface BillingCallBack {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);

        void onConsumeResponse(BillingResult billingResult, String purchaseToken);

        void onLaunchBillingFlow(BillingResult billingResult);

        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list);

        void startConnection(BillingResult billingResult);
    }
}
