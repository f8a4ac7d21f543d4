/*
 * Wraps the Huawei IAP client in callback-style operations: an environment check with an optional
 * login step, launching a purchase, consuming a purchase, looking up products and querying owned
 * purchases. The constructor starts the environment check at once and reports to the setup
 * listener. A login or checkout screen started through a status resolution returns through the
 * host activity's onActivityResult. That activity must forward the result here, so the request
 * code can route it to the setup listener or to the stored launch listener. Failures are split the
 * same way everywhere: an IapApiException becomes an HmsPayResult with its status code and
 * message, and any other exception goes to onException.
 */
package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HmsPayCore {

    /**
     * These are the request codes given to startResolutionForResult. onActivityResult uses them to
     * tell a login return from a purchase return, so the two must stay distinct.
     */
    private static final int LOGIN_REQUEST_CODE = 6666;
    private static final int PURCHASE_REQUEST_CODE = 7777;
    private final OnSetupListener setupListener;
    /**
     * Kept as a field because the purchase outcome arrives later in onActivityResult, not in the
     * task callback. Each launchPurchaseFlow call replaces it.
     */
    private OnLaunchPurchaseFinishedListener launchListener;

    public HmsPayCore(final Activity activity, final OnSetupListener listener) {
        this.setupListener = listener;
        // The check runs asynchronously, so setup success or failure may arrive after the
        // constructor returns. When a login resolution is started, success is reported later from
        // onActivityResult instead.
        Iap.getIapClient(activity).isEnvReady()
                .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                listener.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if(e instanceof IapApiException) {
                            LogUtil.e("HmsPayCore error:"+e.toString());
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            // 60050: account not logged in, try the login resolution
                            if (status.getStatusCode() == 60050) {
                                if (status.hasResolution()) {
                                    try {
                                        // The login screen's outcome comes back through
                                        // onActivityResult with LOGIN_REQUEST_CODE.
                                        status.startResolutionForResult(activity, LOGIN_REQUEST_CODE);
                                    } catch (IntentSender.SendIntentException exp) {
                                        listener.onFail(new HmsPayResult(exp));
                                    }
                                } else {
                                    listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                                }
                            } else {
                                listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                            }
                        } else {
                            listener.onException(e);
                        }
                    }
                });
    }

    public void consumePurchases(final Activity activity,
                                 final HmsPayBean purchase,
                                 final OnConsumeFinishedListener listener) {

        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            // The token is read from the parsed purchase data of the bean.
            req.setPurchaseToken(purchase.getData().getPurchaseToken());
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Passes back the same bean it was given, so the caller can tell which purchase
                // finished.
                listener.onConsumeFinished(purchase);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e instanceof IapApiException){
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                }else {
                    listener.onException(e);
                }
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity,
                                   int sType,
                                   BranelinPayInfo payInfo,
                                   String developerPayload,
                                   final OnLaunchPurchaseFinishedListener listener) {
        // Stored before the request is sent, so onActivityResult can report the purchase outcome
        // to this listener.
        this.launchListener = listener;
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(payInfo.getItemId());
        req.setPriceType(sType);  // 商品类型
        req.setDeveloperPayload(developerPayload);     // 透传字段

        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // A successful intent result still needs its resolution started to show the
                // checkout screen. A status without a resolution is reported as a failure carrying
                // its code.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, PURCHASE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        listener.onFail(new HmsPayResult(e));
                    }
                } else {
                    listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e instanceof IapApiException){
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                }else {
                    listener.onException(e);
                }
            }
        });
    }

    public void onActivityResult(final Activity activity,
                                 int requestCode,
                                 int resultCode,
                                 Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (data != null) {
                // The parsed response code and carrier id are not used; any non-null return data
                // counts as a successful setup.
                IapClientHelper.parseRespCodeFromIntent(data);
                IapClientHelper.parseCarrierIdFromIntent(data);
                setupListener.onSuccess();
            } else {
                setupListener.onFail(new HmsPayResult(new Exception("login return data is null")));
            }
        } else if (requestCode == PURCHASE_REQUEST_CODE) {
            if (data != null) {
                PurchaseResultInfo info = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
                // Only return code 0 counts as a purchase. The data, signature and algorithm are
                // wrapped in an HmsPayBean, and a JSONException from parsing the data goes to
                // onException instead.
                if (info.getReturnCode() == 0) {
                    String inAppPurchaseData = info.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = info.getInAppDataSignature();
                    String signatureAlgorithm = info.getSignatureAlgorithm();
                    try {
                        launchListener.onLaunchPurchaseFinished(new HmsPayBean(inAppPurchaseData, inAppPurchaseDataSignature, signatureAlgorithm));
                    } catch (JSONException e) {
                        launchListener.onException(e);
                    }
                } else {
                    launchListener.onFail(new HmsPayResult(info.getReturnCode(), info.getErrMsg()));
                }
            } else {
                launchListener.onFail(new HmsPayResult(new Exception("purchase return data is null")));
            }
        }
    }

    /** 查询所有已经购买的消耗型和订阅型商品 */
    public void queryPurchasesAll(final Activity activity,
                                  final OnQueryPurchaseFinishedListener listener) {
        // Chains two queries: price type 0 runs first, and type 2 runs only after the first
        // succeeds. A failure in either one stops the chain and goes to the caller's listener.
        queryOwnedPurchases(activity, 0, new OnQueryPurchaseFinishedListener() {
            @Override
            public void onQueryPurchaseFinished(Activity activity, final List<HmsPayBean> inAppList, List<HmsPayBean> subsList) {
                queryOwnedPurchases(activity, 2, new OnQueryPurchaseFinishedListener() {
                    @Override
                    public void onQueryPurchaseFinished(Activity activity, List<HmsPayBean> inAppList2, List<HmsPayBean> subsList2) {
                        // Each inner query fills only its first list. So the second query's list
                        // is passed as the subscription list, and the caller receives in-app
                        // purchases first and subscriptions second.
                        listener.onQueryPurchaseFinished(activity, inAppList, inAppList2);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        listener.onException(throwable);
                    }

                    @Override
                    public void onFail(HmsPayResult result) {
                        listener.onFail(result);
                    }
                });
            }

            @Override
            public void onException(Throwable throwable) {
                listener.onException(throwable);
            }

            @Override
            public void onFail(HmsPayResult payResult) {
                listener.onFail(payResult);
            }
        });
    }

    /** 查询商品 */
    public void querySkuDetails(final Activity activity,
                                final int priceType, // 0 = inApp 2 = subs
                                final List<String> productIds,
                                final OnQuerySkuDetailsFinishedListener listener) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        req.setProductIds(productIds);
        Iap.getIapClient(activity).obtainProductInfo(req).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productList = result.getProductInfoList();
                // The price type is echoed back so one listener can tell in-app results from
                // subscription results.
                listener.onQuerySkuDetailsFinished(priceType, productList);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e instanceof IapApiException){
                    IapApiException apiException = (IapApiException)e;
                    apiException.getStatusCode();
                    Status status = apiException.getStatus();
                    listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                }else {
                    listener.onException(e);
                }
            }
        });
    }

    private void queryOwnedPurchases(final Activity activity,
                                     int sType, // 0 = inApp 2 = subs
                                     final OnQueryPurchaseFinishedListener listener) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(sType);
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {

            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // When the result or its data list is null, no listener method is called.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    List<HmsPayBean> list = new ArrayList<>();
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // Signatures are read by the same index as the data, so the two lists are
                        // expected to match in length and order.
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            list.add(new HmsPayBean(inAppPurchaseData, inAppSignature, result.getSignatureAlgorithm()));
                        } catch (JSONException e) {
                            // A purchase that fails to parse is reported and skipped. The loop
                            // goes on, and the finished callback still fires with the purchases
                            // that did parse.
                            listener.onException(e);
                        }
                    }
                    // The subs argument is always null here; callers read only the first list.
                    listener.onQueryPurchaseFinished(activity, list, null);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e instanceof IapApiException){
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                }else {
                    listener.onException(e);
                }
            }
        });
    }

    /**
     * The failure half shared by every callback: onFail handles an IAP status or a failed
     * resolution start, and onException handles anything else.
     */
    interface BaseHmsResultListener {
        void onException(Throwable throwable);
        void onFail(HmsPayResult result);
    }

    interface OnSetupListener extends BaseHmsResultListener {
        void onSuccess();
    }

    interface OnConsumeFinishedListener extends BaseHmsResultListener{
        void onConsumeFinished(HmsPayBean bean);
    }

    interface OnLaunchPurchaseFinishedListener extends BaseHmsResultListener {
        void onLaunchPurchaseFinished(HmsPayBean bean);
    }

    interface OnQuerySkuDetailsFinishedListener extends BaseHmsResultListener {
        void onQuerySkuDetailsFinished(int payType, List<ProductInfo> list);
    }

    interface OnQueryPurchaseFinishedListener extends BaseHmsResultListener{
        void onQueryPurchaseFinished(Activity activity, List<HmsPayBean> inAppList, List<HmsPayBean> subsList);
    }

    /**
     * Keeps the original JSON string next to its parsed form, so the exact text that came with the
     * signature stays available.
     */
    static class HmsPayBean {
        private InAppPurchaseData purchaseData;
        private String purchaseOriginData;
        private String signature;
        private String signatureAlgorithm;

        HmsPayBean(String purchaseData, String dataSignature, String signAlgorithm) throws JSONException {
            this.purchaseOriginData = purchaseData;
            // Parsing in the constructor means every bean has parsed data; malformed JSON throws
            // and no bean is created.
            this.purchaseData = new InAppPurchaseData(purchaseData);
            signature = dataSignature;
            signatureAlgorithm = signAlgorithm;
        }

        public InAppPurchaseData getData() {
            return purchaseData;
        }

        public String getPurchaseOriginData() {
            return purchaseOriginData;
        }

        public String getSignature() {
            return signature;
        }

        public String getSignatureAlgorithm() {
            return signatureAlgorithm;
        }

        @Override
        public String toString() {
            // Prints only the three strings and leaves out the parsed data object.
            return "HmsPayBean{" +
                    "purchaseOriginData='" + purchaseOriginData + '\'' +
                    ", signature='" + signature + '\'' +
                    ", signatureAlgorithm='" + signatureAlgorithm + '\'' +
                    '}';
        }
    }

}
