/*
 * Drives one purchase or restore session through the GAA sign-in and IAP clients, using callbacks
 * only. onActivityCreate stores the activity and starts a silent sign-in. Success leads to
 * startConnection, and a connected client first looks for a pending purchase to validate. With
 * nothing pending and no restore in progress, it fetches product details, then server payment
 * parameters, then launches the purchase. A completed purchase goes through
 * purchasesUpdatedListener to server validation and then consume or acknowledge. Each terminal
 * path reports to resultListener and calls uiAction.exit, and every failure uses code 209.
 */
package com.branelin.sdk.purchase.onestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.iap.AcknowledgeListener;
import com.gaa.sdk.iap.AcknowledgeParams;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateOneStorePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.Collections;
import java.util.List;

public class OneStoreNativePayment implements PaymentAction {
    /**
     * Null until startConnection builds it; each reconnect replaces it with a new client, and
     * onActivityDestroy sets it back to null.
     */
    PurchaseClient purchaseClient;
    /**
     * Set by queryProductDetailsAsync just before onPaymentParamsFetch reads its product id.
     */
    ProductDetail productDetail;
    /**
     * Set only in onActivityCreate, and every flow and string lookup here depends on it, so that
     * call must come first.
     */
    private Activity activity;
    /**
     * Empty until payment parameters arrive, then the server payment id; reports sent before that
     * carry an empty id.
     */
    private String orderId = "";
    private BranelinPayInfo payInfo;
    /**
     * Chooses the product type string ("inapp" or "subscription") and whether a purchase is
     * consumed or acknowledged.
     */
    private boolean inApp;
    private PaymentAction.PaymentUIAction uiAction;
    private BasePayManager.OnPayResultInternalListener resultListener;
    /**
     * In restore mode the session never signs in interactively, never queries products or launches
     * a purchase, reports 104 for every validated receipt, and exits when nothing is pending.
     */
    boolean restoring;

    public OneStoreNativePayment(BranelinPayInfo payInfo,
                                 boolean isInApp,
                                 PaymentAction.PaymentUIAction uiAction,
                                 BasePayManager.OnPayResultInternalListener resultListener,
                                 boolean isRestore) {
        this.payInfo = payInfo;
        this.inApp = isInApp;
        this.uiAction = uiAction;
        this.resultListener = resultListener;
        this.restoring = isRestore;
    }

    /**
     * The result does not come back here but through purchasesUpdatedListener, which the client
     * was built with; the client must already be connected.
     */
    public void launchPurchaseFlow(String productId, String devPayLoad) {
        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setProductType(inApp ? "inapp" : "subscription")
                .setDeveloperPayload(devPayLoad)
                .build();
        purchaseClient.launchPurchaseFlow(activity, purchaseFlowParams);
    }

    /**
     * Interactive sign-in, reached only from silentSignIn outside restore mode; on success it
     * reconnects through startConnection, which builds a fresh client.
     */
    public void launchSignInFlow() {
        GaaSignInClient gaaSignInClient = GaaSignInClient.getClient(activity);
        gaaSignInClient.launchSignInFlow(activity,
                new OnAuthListener() {
                    @Override
                    public void onResponse(SignInResult signInResult) {
                        LogUtil.i("purchase", "onestore launchSignInFlow result:" + signInResult.getMessage() + "-" + signInResult.getCode());
                        if (signInResult.isSuccessful()) {
                            startConnection();
                        } else {
                            resultListener.onFail(209, BranelinSDKError.newBuilder(signInResult.getCode())
                                    .setClientMessage(activity.getString(R.string.Login_failed_please_try_again_later) + signInResult.getMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build(), orderId);
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Receives the outcome of launchPurchaseFlow; a successful purchase yields 110 here, then 104
     * after validation, then 106 after consume or acknowledge.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> list) {
            LogUtil.i("purchase", "onestore PurchasesUpdatedListener result:" + iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")");
            if (iapResult.isSuccess() && list != null) {
                resultListener.onSuccess(110, orderId);
                // Only the first purchase in the list is validated, and false marks it as a new
                // purchase rather than a pending one.
                validateReceipt(list.get(0),false);
            } else if (iapResult.getResponseCode() == 11) {
                ToastUtil.center(activity.getString(R.string.Onestore_updating_please_wait), activity);
                purchaseClient.launchUpdateOrInstallFlow(activity, new IapResultListener() {
                    @Override
                    public void onResponse(IapResult iapResult) {
                        if (iapResult.isSuccess()) {
                            ToastUtil.center(activity.getString(R.string.Installation_successful_Payment_in_progress_pleas_wait), activity);
                            silentSignIn();
                        } else {
                            ToastUtil.center(activity.getString(R.string.Installation_failed_Please_try_again_after_installation), activity);
                            resultListener.onFail(209, BranelinSDKError.newBuilder(iapResult.getResponseCode())
                                    .setClientMessage(activity.getString(R.string.Installation_failed_Please_try_again_after_installation) + iapResult.getMessage())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build(), orderId);
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    }
                });
            } else if (iapResult.getResponseCode() == 10) {
                ToastUtil.center(activity.getString(R.string.Logging_in_please_wait), activity);
                silentSignIn();
            } else {
                resultListener.onFail(209, BranelinSDKError.newBuilder(iapResult.getResponseCode())
                        .setClientMessage(activity.getString(R.string.An_error_occurred) + iapResult.getMessage())
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build(), orderId);
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    };

    /**
     * Only the first returned detail is used; an empty list or a failed query reports 209 with
     * error code -1.
     */
    public void queryProductDetailsAsync(List<String> productIds) {
        ProductDetailsParams queryProductDetailsParams =
                ProductDetailsParams.newBuilder()
                        .setProductIdList(productIds)
                        .setProductType(inApp ? "inapp" : "subscription")
                        .build();
        purchaseClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> list) {
                LogUtil.i("purchase", "onestore queryProductDetailsAsync result:" + iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")");
                if (iapResult.isSuccess() && list != null && list.size() > 0) {
                    productDetail = list.get(0);
                    onPaymentParamsFetch();
                } else {
                    resultListener.onFail(209, BranelinSDKError.newBuilder(-1)
                            .setClientMessage(activity.getString(R.string.The_product_id_is_not_found_please_contact_customer_service) + iapResult.getMessage())
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build(), orderId);
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        });
    }

    /**
     * Runs right after the connection is set up, so a leftover purchase is settled before a new
     * one is offered.
     */
    public void queryPurchasesAsync() {
        QueryPurchasesListener listener = new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> list) {
                if (iapResult.isSuccess() && list != null && list.size() > 0) {
                    for (PurchaseData purchaseData : list) {
                        // State 0 that is not yet acknowledged counts as pending; the loop returns
                        // after the first such purchase, so one pending purchase is handled per
                        // pass and consumeOrAcknowledge continues the chain.
                        if (purchaseData.getPurchaseState() == 0 && !purchaseData.isAcknowledged()) {
                            validateReceipt(purchaseData, true);
                            return;
                        }
                    }
                }
                // Reached when nothing is pending and also when the query itself fails; outside
                // restore mode the purchase then goes ahead.
                if (!restoring) {
                    queryProductDetailsAsync(Collections.singletonList(payInfo.getItemId()));
                } else {
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }
        };
        purchaseClient.queryPurchasesAsync(inApp ? "inapp" : "subscription", listener);
    }

    /**
     * The entry step of every session, and also the retry step after an install or sign-in related
     * purchase result.
     */
    public void silentSignIn() {
        GaaSignInClient gaaSignInClient = GaaSignInClient.getClient(activity);
        gaaSignInClient.silentSignIn(
                new OnAuthListener() {
                    @Override
                    public void onResponse(SignInResult signInResult) {
                        LogUtil.i("purchase", "onestore silentSignIn result:" + signInResult.getMessage() + "-" + signInResult.getCode());
                        if (signInResult.isSuccessful()) {
                            startConnection();
                        } else {
                            // Outside restore mode a failed silent sign-in escalates to the
                            // interactive flow; a restore fails quietly with 209 instead.
                            if (!restoring) {
                                launchSignInFlow();
                            } else {
                                resultListener.onFail(209, BranelinSDKError.newBuilder(signInResult.getCode())
                                        .setClientMessage(signInResult.getMessage())
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build(), orderId);
                                if (uiAction != null) {
                                    uiAction.exit();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Each call builds a new client bound to purchasesUpdatedListener, so purchase results reach
     * this session.
     */
    public void startConnection() {
        purchaseClient = PurchaseClient.newBuilder(activity).setListener(purchasesUpdatedListener).build();
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                LogUtil.i("purchase", "onestore startConnection result:" + iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")");
                if (iapResult.isSuccess()) {
                    // Finish any unacknowledged purchase before starting a new one
                    queryPurchasesAsync();
                } else {
                    resultListener.onFail(209, BranelinSDKError.newBuilder(iapResult.getResponseCode())
                            .setClientMessage(activity.getString(R.string.Connection_failed_please_try_again_later) + iapResult.getMessage())
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build(), orderId);
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            }

            @Override
            public void onServiceDisconnected() {
                // A disconnect reports 209 with error code -1 and ends the session, whatever step
                // was running.
                resultListener.onFail(209, BranelinSDKError.newBuilder(-1)
                        .setClientMessage(activity.getString(R.string.Connection_failed_please_try_again_later))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build(), orderId);
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        });
    }

    /**
     * launchPurchaseFlow is true for a pending purchase found before buying and false for a
     * purchase just made; !inApp is passed as the last argument, so it is true for subscriptions.
     */
    private void validateReceipt(PurchaseData purchaseData, boolean launchPurchaseFlow) {
        new CmdValidateOneStorePayReceipt().validateOnestoreReceipt(
                purchaseData.getPackageName(),
                purchaseData.getProductId(),
                purchaseData.getPurchaseToken(),
                new BranelinCoreCallback<String>() {
                    @Override
                    public void failure(BranelinCoreError branelinCoreError) {
                        LogUtil.e("purchase", "validateOneStorePayReceipt error:" + branelinCoreError);
                        resultListener.onFail(209, BranelinSDKError.parseBranelinCoreError(branelinCoreError), orderId);
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    }

                    @Override
                    public void success(String s) {
                        LogUtil.i("purchase", "validateOneStorePayReceipt success");
                        // Trace: a pending purchase during a normal payment (true, not restoring)
                        // gets no 104 here; a new purchase (false) gets 104; in restore mode 104
                        // is always sent.
                        if(!launchPurchaseFlow || restoring) {
                            resultListener.onSuccess(104, orderId);
                        }
                        consumeOrAcknowledge(purchaseData, launchPurchaseFlow);
                    }
                }, !inApp);
    }

    /**
     * Settles the purchase with the store after server validation succeeds, then either ends the
     * session or goes on to the new purchase that was held back.
     */
    private void consumeOrAcknowledge(PurchaseData purchaseData, boolean launchPurchaseFlow) {
        if (inApp) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseData(purchaseData)
                            .build();
            purchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
                @Override
                public void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData) {
                    // The consume result is not inspected: a new purchase reports 106 and exits,
                    // while a cleared pending purchase resumes the product query unless this is a
                    // restore.
                    if (!launchPurchaseFlow) {
                        resultListener.onSuccess(106, orderId);
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    } else {
                        if (!restoring) {
                            queryProductDetailsAsync(Collections.singletonList(payInfo.getItemId()));
                        } else {
                            if (uiAction != null) {
                                uiAction.exit();
                            }
                        }
                    }
                }
            });
        } else {
            // A subscription is acknowledged only in purchase state 0; any other state reports 209
            // with error code -1.
            if (purchaseData.getPurchaseState() == 0) {
                if (!purchaseData.isAcknowledged()) {
                    AcknowledgeParams acknowledgeParams =
                            AcknowledgeParams.newBuilder()
                                    .setPurchaseData(purchaseData)
                                    .build();

                    purchaseClient.acknowledgeAsync(acknowledgeParams, new AcknowledgeListener() {
                        @Override
                        public void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData) {
                            if (!launchPurchaseFlow) {
                                resultListener.onSuccess(106, orderId);
                                if (uiAction != null) {
                                    uiAction.exit();
                                }
                            } else {
                                if (!restoring) {
                                    queryProductDetailsAsync(Collections.singletonList(payInfo.getItemId()));
                                } else {
                                    if (uiAction != null) {
                                        uiAction.exit();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // An already acknowledged subscription shows a toast only outside restore
                    // mode, and the session then exits without a report.
                    if (!restoring) {
                        ToastUtil.center(activity.getString(R.string.You_have_already_purchased_this_subscription_please_do_not_purchase_it_again), activity);
                    }
                    if (uiAction != null) {
                        uiAction.exit();
                    }
                }
            } else {
                resultListener.onFail(209, BranelinSDKError.newBuilder(-1)
                        .setClientMessage(activity.getString(R.string.An_error_occurred))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build(), orderId);
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }
    }

    /**
     * The only entry point; the saved state bundle is not used.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        silentSignIn();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    /**
     * Ends the connection and drops the client; the activity reference is kept.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        if (purchaseClient != null) {
            purchaseClient.endConnection();
        }
        purchaseClient = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Requires productDetail to have been set by the details query, whose product id is what gets
     * launched.
     */
    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onFail(BranelinSDKError branelinSDKError) {
                        LogUtil.e("purchase", "onPaymentParamsFetch error:" + branelinSDKError);
                        resultListener.onFail(209, branelinSDKError, orderId);
                        if (uiAction != null) {
                            uiAction.exit();
                        }
                    }

                    @Override
                    public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                        // From here on, every report carries the server payment id instead of an
                        // empty string.
                        orderId = branelinSDKPaymentParams.getPaymentId();
                        LogUtil.i("purchase", "onPaymentParamsFetch success");
                        // The developer payload comes from the server response, not from payInfo.
                        launchPurchaseFlow(productDetail.getProductId(), branelinSDKPaymentParams.getDeveloperPayload());
                    }
                },
                payInfo.getSdkOrderId(),
                payInfo.getPayLoad(),
                payInfo.getPrice(),
                payInfo.getCurrency(),
                payInfo.getRegion()
        );
    }

}
