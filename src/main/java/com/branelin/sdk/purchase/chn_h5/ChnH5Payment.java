/*
 * Runs one mainland-China web-based payment inside a host activity. It fetches payment parameters
 * for the order and caches the payment under its type. It then does one of three things: hands a
 * code URL to a barcode screen over EventBus, opens the pay page in an invisible full-screen
 * WebView, or launches a scheme link directly. Links with the weixin, alipay or alipays scheme are
 * started for result, and the stored URI records which app was opened. After the activity returns
 * and resumes, a main-looper Handler waits two seconds and verifies the payment with the server
 * through the route that matches payType; results go to payResultListener and finishPaymentIfDone
 * closes the UI.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;
import com.branelin.sdk.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 包含微信支付宝H5支付，非微信支付宝H5
 */
public class ChnH5Payment implements PaymentAction {
    /**
     * Set when a weixin-scheme link reaches handleSchemeUrl, before the launch is tried, so it
     * stays set even if the launch throws; non-null means the WeChat route is verified on return.
     */
    private Uri wechatUri;
    /**
     * Same role as wechatUri for alipay and alipays links; read by checkAliPayStatus and
     * queryPaymentStatus.
     */
    private Uri aliPayUri;
    private static final String TAG = "ChnH5Payment";
    /**
     * Handler message codes; they share values with the request codes below, but these go to the
     * handler and those go to startActivityForResult.
     */
    private static final int MSG_CHECK_WECHAT = 1;
    private static final int MSG_CHECK_ALIPAY = 2;
    private static final int REQUEST_CODE_WECHAT = 1;
    private static final int REQUEST_CODE_ALIPAY = 2;
    private boolean autoExit;
    /**
     * Set in onActivityCreate before the parameter fetch starts; openPayPage and handleSchemeUrl
     * both use the activity, and openPayPage adds its WebView to decorView.
     */
    Activity activity;
    FrameLayout decorView;
    PaymentAction.PaymentUIAction uiAction;
    /**
     * Gates the delayed checks in the handler; onActivityPause also clears the handler queue, so a
     * check runs only if the activity is still resumed when the delay ends.
     */
    private boolean isResumed;
    /**
     * Read once in the constructor and used for all later branching: WEB_WECHAT_PAY and
     * WEB_ALI_PAY have their own cache lists and validators, and any other value uses the generic
     * order-status check.
     */
    private String payType;
    private BranelinPayInfo payInfo;
    private Handler handler;
    BasePayManager.OnPayResultInternalListener payResultListener;
    WebView webView;
    /**
     * Set by onActivityResult and not cleared in this class, so each later resume schedules
     * another check.
     */
    private boolean hasActivityResult;//是否有activity 回复
    private boolean isWechatResult;//是否微信回复
    /**
     * Gate for finishPaymentIfDone: until an app or the barcode screen has been launched, endings
     * that go through it leave the UI open.
     */
    private boolean launchedExternalApp = false;
    /**
     * Replaced by the fetched payment ID; failure callbacks that fire before the fetch succeeds
     * still carry this initial value.
     */
    String paymentId = "";

    ChnH5Payment(BranelinPayInfo payInfo, PaymentAction.PaymentUIAction uiAction, boolean autoExit, BasePayManager.OnPayResultInternalListener payResultListener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.autoExit = autoExit;
        this.payResultListener = payResultListener;
        payType = payInfo.getPayType();
        LogUtil.d(TAG, "支付类型:" + payType);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The decor view is cast to FrameLayout because openPayPage adds the WebView to it; a
        // decor view of another type would throw ClassCastException here.
        this.decorView = (FrameLayout) activity.getWindow().getDecorView();
        //拉取支付参数
        onPaymentParamsFetch();
        // Assigned in the same call right after the fetch starts, so it exists before any later
        // pause or resume callback uses it.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // The message says which app was returned from, and payType picks the validator;
                // for example MSG_CHECK_WECHAT with WEB_WECHAT_PAY goes to checkWechatPayStatus,
                // but with a non-H5 type it goes to queryPaymentStatus.
                switch (msg.what) {
                    case MSG_CHECK_WECHAT:
                        if (isResumed) {
                            if ("WEB_WECHAT_PAY".equals(payType)) {
                                checkWechatPayStatus();
                            } else {
                                queryPaymentStatus();
                            }
                        }
                        break;
                    case MSG_CHECK_ALIPAY:
                        if (isResumed) {
                            if ("WEB_ALI_PAY".equals(payType)) {
                                checkAliPayStatus();
                            } else {
                                queryPaymentStatus();
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // decorView is null if onActivityCreate never ran, and webView is null when the barcode or
        // direct-scheme route was taken, so both are checked before removing.
        if (decorView != null && webView != null) {
            decorView.removeView(webView);
            webView.destroy();
        }
        // The UI is closed on destroy whether or not an external app was launched.
        uiAction.exit();
    }

    @Override
    public void onActivityPause(Activity activity) {
        isResumed = false;
        // Cancels a pending two-second check; leaving the activity again inside that window means
        // no verification until the next resume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Result code and data are ignored; the outcome comes from server verification scheduled
        // in onActivityResume. Any other request code only closes the UI if an app was launched.
        if (requestCode == REQUEST_CODE_WECHAT) {
            hasActivityResult = true;
            isWechatResult = true;
        } else if (requestCode == REQUEST_CODE_ALIPAY) {
            hasActivityResult = true;
            isWechatResult = false;
        } else {
            finishPaymentIfDone();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        isResumed = true;
        // For example, returning from WeChat sets both flags in onActivityResult, then this resume
        // posts MSG_CHECK_WECHAT to run 2000 ms later, unless a pause removes it first.
        if (hasActivityResult) {
            if (isWechatResult) {
                handler.sendEmptyMessageDelayed(MSG_CHECK_WECHAT, 2000);
            } else {
                handler.sendEmptyMessageDelayed(MSG_CHECK_ALIPAY, 2000);
            }
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // Asynchronous fetch; the order ID, payload, price, currency and region passed at the end
        // of the call identify the order.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onFail(BranelinSDKError error) {
                // Reports code 101, logs the error with the SDK order ID, then exits without
                // waiting on finishPaymentIfDone, since nothing was launched yet.
                payResultListener.onFail(101, error, paymentId);
                Map<String, Object> map = new HashMap() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                };
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", map, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.exit();
            }

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("微信支付宝H5——拉取支付参数成功，发起支付");
                LogUtil.d(TAG, "支付参数为:" + params);

                //这块的结果需要带回最终的参数，方便做缓存
                paymentId = params.getPaymentId();
                // Item details come from the cached item map by item ID and may be null; the cache
                // entries below accept null, the barcode route does not.
                BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                // The cache list follows the type; the entry is removed from the same list by
                // validateWechatPay, validateAliPay or checkOrderStatus2 on success or on a 5013
                // server failure.
                if ("WEB_WECHAT_PAY".equals(payType)) {
                    PayUtils.addPaymentInfoToCache("wechat_payment_id_list", new PaymentInfo(paymentId, payInfo.getPayType(), itemDetails));
                } else if ("WEB_ALI_PAY".equals(payType)) {
                    PayUtils.addPaymentInfoToCache("ali_payment_id_list", new PaymentInfo(paymentId, payInfo.getPayType(), itemDetails));
                } else {
                    PayUtils.addPaymentInfoToCache("other_payment_info_list", new PaymentInfo(paymentId, payInfo.getPayType(), itemDetails));
                }
                LogUtil.d("支付ID为:" + paymentId);
                Map<String, Object> map = new HashMap() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                };
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", map, new BranelinSDKModuleInfo("sdk", "purchase"));

                String code_url = params.getCode_url();
                // A non-empty code_url takes the barcode route for any payType, and the return
                // after posting skips the web page entirely.
                if (!TextUtils.isEmpty(code_url)) {
                    // The barcode screen needs the cached display name and price. Without them it
                    // reports a failure and exits.
                    if (itemDetails == null) {
                        payResultListener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("item details not found").build(), paymentId);
                        uiAction.exit();
                        return;
                    }
                    // The barcode screen is shown through EventBus; the listener runs when that
                    // screen is dismissed, carrying its status string.
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI, new WechatBarCodePayInfo(
                            activity,
                            itemDetails.getDisplayName(),
                            code_url,
                            itemDetails.getFormattedPrice(),
                            paymentId,
                            itemDetails.getItemID(),
                            params.getCode_expire(),
                            payType,
                            new SDKUIDismissListener() {
                                @Override
                                public void onDismiss(String status) {
                                    // Set first so that finishPaymentIfDone, reached after success
                                    // or after validation, closes the UI.
                                    launchedExternalApp = true;
                                    if ("success".equals(status)) {
                                        // 支付成功
                                        payResultListener.onSuccess(104, paymentId);
                                        finishPaymentIfDone();
                                    } else if ("failed".equals(status)) {
                                        // 支付失败
                                        validateWechatPay(paymentId, null);
                                    } else if ("back".equals(status)) {
                                        validateWechatPay(paymentId, null);
                                    }
                                }
                            }
                    )));
                    return;
                }


                // URL precedence: mweb_url, then form only when mweb_url is null, then payUrl when
                // the result is empty; a non-null but empty mweb_url skips form and falls through
                // to getPayUrl.
                String payUrl = params.getMweb_url();

                if (payUrl == null) {
                    payUrl = params.getForm();
                }

                if (TextUtils.isEmpty(payUrl)) {
                    payUrl = params.getPayUrl();
                }


                // The H5 types always go to the WebView, even when the chosen value is a form
                // rather than an address; openPayPage handles that case.
                if (payType.equals("WEB_WECHAT_PAY") || payType.equals("WEB_ALI_PAY")) {
                    //启动H5支付
                    openPayPage(payUrl, params.getReferer_domain());
                } else {

                    // For other types an http-prefixed value opens in the WebView, and anything
                    // else is parsed as a URI and launched, so a weixin or alipay link opens the
                    // app with no WebView at all.
                    if (TextUtils.isEmpty(payUrl)) {
                        payUrl = params.getPayUrl();
                    }
                    if (payUrl.startsWith("http")) {
                        openPayPage(payUrl, params.getReferer_domain());
                    } else {
                        //如果是外部URL直接跳走
                        handleSchemeUrl(Uri.parse(payUrl));
                    }
                }
            }
        }, payInfo.getSdkOrderId(), payInfo.getPayLoad(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    private void checkWechatPayStatus() {
        // A null wechatUri means WeChat was never opened from this flow, so there is nothing to
        // verify and the UI is only closed if some other launch happened.
        if (wechatUri == null) {
            finishPaymentIfDone();
        } else {
            validateWechatPay(paymentId, null);
        }
    }


    /**
     * Used for in-page navigations so each followed web link carries the same Referer header as
     * the first load; webView must already exist.
     */
    final void loadUrlWithReferer(String url, String referer) {
        if (referer != null) {
            Map<String, String> extralHeaders = new HashMap<>();
            extralHeaders.put("Referer", referer);
            webView.loadUrl(url, extralHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    private void queryPaymentStatus() {

        // Generic pay types are verified only if either app was opened; otherwise the check ends
        // without a server call.
        if (aliPayUri == null && wechatUri == null) {
            finishPaymentIfDone();
        } else {
            checkOrderStatus2(paymentId);
        }
    }

    /**
     * 微信支付宝非H5支付、扫码等支付回调
     *
     * @param orderId
     */
    private void checkOrderStatus2(final String orderId) {
        // On success: report code 104, drop the entry from the other-payments cache, post a
        // success report, and close if something was launched.
        BranelinSDKPaymentManager.getInstance().checkOrderStatus(orderId, new BranelinSDKPaymentManager.OnCheckOrderStatusListener() {
            @Override
            public void onSuccess() {
                payResultListener.onSuccess(104, paymentId);
                PayUtils.removePaymentInfoFromCache("other_payment_info_list", orderId);
                BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(true, new PaymentInfo(orderId, payInfo.getPayType(), itemDetails))));
                finishPaymentIfDone();
            }

            @Override
            public void onFailed(BranelinCoreError error) {

                // A server-domain error with domain code 5013 is handled as final: code 109, the
                // cache entry is removed and a failed report is posted. Any other error reports
                // 103 and leaves the entry cached.
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain()) &&
                        error.getDomainCode() == 5013) {
                    if (payResultListener != null) {
                        // The core error is rebuilt as a BranelinSDKError with code -1, carrying
                        // over the server domain code and message.
                        payResultListener.onFail(109, BranelinSDKError.newBuilder(-1).setErrorDomain("SDKErrorDomainSDKServer").setDomainCode(error.getDomainCode()).setDomainMessage(error.getDomainMessage()).build(), orderId);
                    }
                    PayUtils.removePaymentInfoFromCache("other_payment_info_list", orderId);
                    BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(false, new PaymentInfo(orderId, payInfo.getPayType(), itemDetails))));
                } else {
                    if (payResultListener != null) {
                        payResultListener.onFail(103, BranelinSDKError.newBuilder(-1).setErrorDomain("SDKErrorDomainSDKServer").setDomainCode(error.getDomainCode()).setDomainMessage(error.getDomainMessage()).build(), orderId);
                    }
                }
                finishPaymentIfDone();
            }
        });
    }

    /**
     * childOrderId keys the cache removal and failure reports, while success reports the paymentId
     * field; every caller here passes paymentId and a null payId, so the two match.
     */
    private void validateWechatPay(String childOrderId, String payId) {

        LogUtil.d("微信开始验证" + childOrderId + "  " + payId);
        BranelinSDKPaymentManager.getInstance().validateWechatPayReceipt(childOrderId, payId, payInfo.getItemId(), payType, new WechatValidateBillListener() {
            @Override
            public void onFailed(BranelinSDKError error) {
                // Same 5013 rule as checkOrderStatus2, applied to the WeChat cache list; the error
                // is passed through unchanged.
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain()) &&
                        error.getDomainCode() == 5013) {
                    if (payResultListener != null) {
                        payResultListener.onFail(109, error, childOrderId);
                    }
                    PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", childOrderId);
                    BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(false, new PaymentInfo(childOrderId, payInfo.getPayType(), itemDetails))));
                } else {
                    if (payResultListener != null) {
                        payResultListener.onFail(103, error, childOrderId);
                    }
                }
                finishPaymentIfDone();
            }

            @Override
            public void onSuccess() {
                payResultListener.onSuccess(104, paymentId);
                PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", childOrderId);
                BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(true, new PaymentInfo(childOrderId, payInfo.getPayType(), itemDetails))));
                finishPaymentIfDone();
            }
        });
    }

    private void openPayPage(final String payUrl, final String referer) {
        // WebView creation and loading run on the UI thread because the fetch callback may arrive
        // on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                LogUtil.d("payUrl:" + payUrl);
                // Load choice: with a referer the value is loaded as a URL with that header;
                // without one, an http-prefixed value is loaded plainly and anything else as HTML
                // text.
                if (referer != null) {
                    Map<String, String> extralHeaders = new HashMap<>();
                    extralHeaders.put("Referer", referer);
                    webView.loadUrl(payUrl, extralHeaders);
                } else if (payUrl.startsWith("http")) {
                    webView.loadUrl(payUrl);
                } else {
                    // Without a referer, a payUrl that is not a web address is treated as HTML
                    // content (for example a returned form).
                    webView.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                }
                webView.requestFocus();
                // Alpha 0 keeps the full-screen WebView invisible while it loads and holds focus;
                // the page runs in the background and its scheme links are caught below.
                webView.setAlpha(0);

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                decorView.addView(webView, layoutParams2);

                // Load errors and SSL errors end the payment; navigations are routed either back
                // into this WebView or to handleSchemeUrl.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtil.e("onPageFinished");
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // The older load-error callback reports 108 with the WebView error code
                        // and description, then exits directly.
                        LogUtil.e("onReceivedError---" + description);
                        payResultListener.onFail(108, BranelinSDKError.newBuilder(10052)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setDomainCode(errorCode)
                                .setClientMessage(description)
                                .build(), paymentId);
                        uiAction.exit();
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        // HTTP status errors are only logged; the payment continues.
                        LogUtil.i("onReceivedHttpError---code:" + errorResponse.getStatusCode() + "---reason:" + errorResponse.getReasonPhrase());
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        LogUtil.e("onReceivedSslError---" + error);
                        // Cancelling refuses the certificate and stops the load; then 108 is
                        // reported with the primary SSL error and the UI exits.
                        handler.cancel();
                        payResultListener.onFail(108, BranelinSDKError.newBuilder(10052)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setDomainCode(error.getPrimaryError())
                                .setClientMessage(String.valueOf(error))
                                .build(), paymentId);
                        uiAction.exit();
                    }


                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, WebResourceRequest request)" + request.getUrl().getHost() + " " + request.getUrl().getScheme());
                        LogUtil.d("shouldOverrideUrlLoading->url:" + request.getUrl().toString());
                        String url = request.getUrl().toString();
                        // startsWith("http") already matches https; web links are reloaded here
                        // with the referer and true is returned so the WebView does not load them
                        // a second time.
                        if (url.startsWith("http") || url.startsWith("https")) {
                            loadUrlWithReferer(url, referer);
                            return true;
                        }
                        // Non-web links go to handleSchemeUrl, whose return value tells the
                        // WebView whether the navigation was handled.
                        return ChnH5Payment.this.handleSchemeUrl(request.getUrl());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, String url)" + url);
                        String url2 = url;
                        if (url2.startsWith("http") || url2.startsWith("https")) {
                            loadUrlWithReferer(url, referer);
                            return true;
                        }
                        return ChnH5Payment.this.handleSchemeUrl(Uri.parse(url));
                    }
                });
            }
        });
    }

    /**
     * Callers pass a null order ID and paymentId as payId, so payId keys the cache removal and
     * failure reports.
     */
    private void validateAliPay(String aliOrderId, String payId) {
        LogUtil.d("支付宝开始验证" + aliOrderId + "  " + payId);
        new CmdValidateAliPayReceipt().validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {

                                                                 @Override
                                                                 public void onFail(BranelinSDKError error) {
                                                                     // The error is logged with the item ID before
                                                                     // branching on the 5013 rule used by the other
                                                                     // validators.
                                                                     Map<String, Object> map = new HashMap() {
                                                                         {
                                                                             put("itemID", payInfo != null ? payInfo.getItemId() : "");
                                                                         }
                                                                     };
                                                                     BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", map, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                                                                     LogUtil.e("验证失败：" + error.toString());
                                                                     if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain()) &&
                                                                             error.getDomainCode() == 5013) {
                                                                         if (payResultListener != null) {
                                                                             payResultListener.onFail(109, error, payId);
                                                                         }
                                                                         PayUtils.removePaymentInfoFromCache("ali_payment_id_list", payId);
                                                                         BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                                                                         EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(false, new PaymentInfo(payId, payInfo.getPayType(), itemDetails))));
                                                                     } else {
                                                                         if (payResultListener != null) {
                                                                             payResultListener.onFail(103, error, payId);
                                                                         }
                                                                     }
                                                                     finishPaymentIfDone();
                                                                 }

                                                                 @Override
                                                                 public void onSuccess() {
                                                                     // On success the entry is removed and reported
                                                                     // first, then the listener gets code 104 with the
                                                                     // paymentId field, then the UI closes if something
                                                                     // was launched.
                                                                     PayUtils.removePaymentInfoFromCache("ali_payment_id_list", payId);
                                                                     BranelinSDKPaymentItemDetails itemDetails = SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(payInfo.getItemId());
                                                                     EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.REPORT_PAY_INFO, new ReportPayInfo(true, new PaymentInfo(payId, payInfo.getPayType(), itemDetails))));
                                                                     Map<String, Object> map = new HashMap() {
                                                                         {
                                                                             put("itemID", payInfo != null ? payInfo.getItemId() : "");
                                                                         }
                                                                     };
                                                                     BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", map, new BranelinSDKModuleInfo("sdk", "purchase"));
                                                                     LogUtil.d("回调onValidateAliPayReceiptSuccess");
                                                                     payResultListener.onSuccess(104, paymentId);
                                                                     finishPaymentIfDone();
                                                                 }
                                                             }, aliOrderId,
                payId,
                payType);
    }

    /**
     * Returns true when the link was taken over (app launch tried or link dropped) and false when
     * the WebView should load it itself.
     */
    private boolean handleSchemeUrl(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals("weixin")) {
            wechatUri = uri;
            try {
                launchedExternalApp = true;
                // startActivityForResult ties the app's return to onActivityResult via
                // REQUEST_CODE_WECHAT.
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE_WECHAT);
            } catch (Exception e) {
                ToastUtil.center("未安装微信", activity);
                payResultListener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("该手机没有安装微信").build(), paymentId);
                uiAction.exit();
            }
            return true;
        } else if (scheme != null && (scheme.equals("alipays") || scheme.equals("alipay"))) {
            aliPayUri = uri;
            try {
                launchedExternalApp = true;
                // Same launch pattern as WeChat with REQUEST_CODE_ALIPAY, so onActivityResult
                // marks the return as an Alipay one.
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE_ALIPAY);
            } catch (Exception e) {
                ToastUtil.center("未安装支付宝", activity);
                payResultListener.onFail(108, BranelinSDKError.newBuilder(10052).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("该手机没有安装支付宝").build(), paymentId);
                uiAction.exit();
            }
            return true;
        }
        // Null, http and https return false so the WebView loads them; any other scheme returns
        // true and is dropped without launching anything.
        if (scheme == null || scheme.equals("http") || scheme.equals("https")) {
            return false;
        }
        return true;
    }

    private void finishPaymentIfDone() {
        // Only closes when an app or the barcode screen was involved; otherwise the UI and WebView
        // stay up.
        if (launchedExternalApp) {
            uiAction.exit();
        }
    }

    private void checkAliPayStatus() {
        // A null aliPayUri means Alipay was never opened here; otherwise the receipt is validated
        // with paymentId as the pay ID.
        if (aliPayUri == null) {
            finishPaymentIfDone();
        } else {
            validateAliPay(null, paymentId);
        }
    }

}
