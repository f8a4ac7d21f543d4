/*
 * Runs in-app purchases through the AppCoins billing client as one shared pay manager. paymentInit
 * builds the client from a configured public key and connects it on the main thread, retrying
 * after disconnects. Once connected, it queries unconsumed purchases on a background handler
 * thread. startPay fetches payment parameters from the server, then launches the billing flow with
 * the returned store item id and developer payload. A purchase from the flow, or each one found by
 * the query, is sent as a signed receipt for server verification and consumed only after the
 * server accepts it. Results of the current payment go to the listener that startPay stored,
 * tagged with the paymentId it saved.
 */
package com.branelin.sdk.purchase.catapplut;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesResult;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VerifyCatappultRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds connection, retry and current-payment state in fields shared by the billing callbacks, the
 * worker thread and the main thread.
 */
public class CataPPlutManager extends BasePayManager{

    private static final String TAG = "CataPPlutManager";

    /**
     * One paymentInit allows 3 connection attempts in total: its own attempt sets retryCount to 1,
     * disconnects raise it to 2 and then 3 with a reconnect each time, and the next disconnect
     * fails the 3 < 3 check and stops.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Created eagerly at class load, so the worker thread is started as soon as the class is first
     * used.
     */
    private static final CataPPlutManager INSTANCE = new CataPPlutManager();

    private AppcoinsBillingClient billingClient;
    private BranelinSDKPaymentInfo paymentInfo;
    /**
     * Reset to 0 by paymentInit and raised by both paymentInit and the disconnect handler.
     */
    private int retryCount = 0;
    /**
     * Assigned only by startPay; while it is null, a successful purchase update is still verified
     * and consumed but nothing is reported.
     */
    private OnPayResultInternalListener payResultListener;
    /**
     * Held weakly so the singleton does not keep the activity alive; startPay launches the billing
     * flow with this activity, not with the context passed to startPay.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Volatile because it is written from the billing setup callback and read when the worker
     * looper is prepared, which may be different threads.
     */
    private volatile boolean queryPending;
    /**
     * Empty until a getPaymentParams call succeeds, then overwritten by each payment; every
     * callback reports whatever id is stored at that moment.
     */
    private String paymentId = "";

    /**
     * Null until the worker thread's looper is ready; queryPending covers a setup that finishes
     * before then.
     */
    private Handler workHandler;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread workThread = new HandlerThread("catapplut_pay") {
        @Override
        protected void onLooperPrepared() {
            // Runs on the worker thread before its loop starts, so a purchase query deferred by
            // the setup callback is issued as soon as a handler exists.
            workHandler = new Handler(getLooper());
            if(queryPending){
                queryPurchases();;
            }
        }
    };

    /**
     * Given to the billing client when it is built; it receives the outcome of every billing flow.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, final List<Purchase> purchases) {
            if(responseCode == ResponseCode.OK.getValue()){
                // Moves verification, the server call and consumption off the callback thread onto
                // the worker thread.
                workHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if(payResultListener != null){
                            // Code 110 is reported as soon as the store reports the purchase,
                            // before the server has checked it.
                            payResultListener.onSuccess(110,paymentId);
                        }
                        // Only the first purchase in the update goes through this chain; other
                        // entries in the list are not verified here.
                        final Purchase firstPurchase = purchases.get(0);
                        verifyPurchase(firstPurchase, new OnCommonListener() {
                            @Override
                            public void onFailed(BranelinCoreError error) {
                                LogUtil.d(TAG, "cata购买验证票据失败:"+error);
                                if(payResultListener != null){
                                    // On rejection, code 103 is reported with the server error's
                                    // domain, code and message copied into an SDK error, and the
                                    // purchase is not consumed.
                                    payResultListener.onFail(103,
                                            BranelinSDKError.newBuilder(error.getDomainCode())
                                                    .setErrorDomain(error.getErrorDomain())
                                                    .setDomainCode(error.getDomainCode())
                                                    .setDomainMessage(error.getDomainMessage()).build(), paymentId);
                                }
                            }

                            @Override
                            public void onSuccess(String args) {
                                if(payResultListener != null){
                                    // Code 104 means the server accepted the receipt; consumption
                                    // is still pending.
                                    payResultListener.onSuccess(104,paymentId);
                                }
                                // Consuming only after verification keeps a purchase the server
                                // rejected from being consumed.
                                billingClient.consumeAsync(firstPurchase.getToken(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                                        // A non-OK consume response is not reported to the
                                        // listener.
                                        if(responseCode == ResponseCode.OK.getValue()){
                                            LogUtil.d(TAG, "cata购买发起消耗成功:" + purchaseToken);
                                            // 购买成功
                                            if(payResultListener != null){
                                                payResultListener.onSuccess(106 , paymentId);
                                            }
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
            } else if (payResultListener != null) {
                // Not bought at the wallet: a cancel ends as on Google Play (105), other codes as 2.
                boolean canceled = responseCode == ResponseCode.USER_CANCELED.getValue();
                // For example, USER_CANCELED gives fail code 105 with error code 100001 and
                // "Operate Canceled". Any other code r gives fail code 2 with error code r, domain
                // code r and "catapplut purchase failed".
                payResultListener.onFail(canceled ? 105 : 2, BranelinSDKError.newBuilder(canceled ? 100001 : responseCode)
                        .setClientMessage(canceled ? "Operate Canceled" : "catapplut purchase failed")
                        .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(responseCode).build(), paymentId);
            }
        }
    };

    /**
     * Reacts to connection results; a successful setup triggers the unconsumed-purchase query.
     */
    private AppCoinsBillingStateListener billingStateListener = new AppCoinsBillingStateListener() {
        @Override
        public void onBillingSetupFinished(int responseCode) {
            // A failed setup is only logged; reconnecting happens only through
            // onBillingServiceDisconnected.
            if(responseCode != ResponseCode.OK.getValue()){
                LogUtil.d(TAG, "连接cata支付服务失败:"+responseCode);
                return;
            }
            LogUtil.d(TAG, "连接cata支付服务成功");
            // If the worker handler does not exist yet, the query is deferred to onLooperPrepared
            // through queryPending.
            if(workHandler != null){
                queryPurchases();
            }else {
                queryPending = true;
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Compares against the count shared with paymentInit, so reconnects are bounded per
            // paymentInit call rather than per disconnect.
            if(retryCount < MAX_RETRY_COUNT){
                LogUtil.e(TAG, "连接cata支付服务失败，正在重试");
                retryCount++;
                connectBilling();
            }else {
                LogUtil.e(TAG, "连接cata支付服务失败，已经超过最大次数");
            }
        }
    };

    /**
     * Private, so getInstance is the only way to reach the manager, and the worker thread is
     * started once.
     */
    private CataPPlutManager(){
        workThread.start();
    }

    public static CataPPlutManager getInstance(){
        return INSTANCE;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {

        // Lifecycle cleanup is registered only for an Activity context; a finishing or destroyed
        // activity aborts the whole init, and no billing client is built.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
            activityRef = new WeakReference<>((Activity) context);
            ((Application)ApplicationContextHolder.get()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Matches only the activity currently held in activityRef, then clears both
                    // handlers, quits the worker thread and ends the billing connection.
                    if (activityRef != null && activity == activityRef.get()) {
                        LogUtil.d(TAG, "开始释放资源");
                        if (mainHandler != null) {
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                        if (workHandler != null) {
                            workHandler.removeCallbacksAndMessages(null);
                        }
                        if (workThread != null) {
                            workThread.quit();
                        }
                        if (null != billingClient && billingClient.isReady()) {
                            billingClient.endConnection();
                        }
                    }
                }
            });
        }
        // Clears deferred-query and retry state before a new connection cycle begins.
        queryPending = false;
        retryCount = 0;
        String cataPublicKey = SDKConfigManager.getInstance().getStringConfig("catapplut_public_key", context);
        // Without a public key, init stops before a client exists, so a later startPay reports
        // fail code 100 "catapplut sdk init failed".
        if (TextUtils.isEmpty(cataPublicKey)) {
            return;
        }
        // The client is built once and reused, so later calls keep the first context and listener
        // binding.
        if (billingClient == null) {
            billingClient = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(context, cataPublicKey, purchasesListener);
        }
        // Counts this first attempt toward MAX_RETRY_COUNT.
        retryCount++;
        connectBilling();
    }

    @Override
    public void setSDKPaymentInfo(BranelinSDKPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean showPayChannel, OnPayResultInternalListener listener) {
        LogUtil.d(TAG, "cata发起支付");
        // Stored before the server round trip so that purchase updates from this flow reach the
        // same listener.
        this.payResultListener = listener;
        CmdPurchaseGetPaymentParams paymentParamsCmd = new CmdPurchaseGetPaymentParams();
        // Casts the context to Activity, so startPay requires an Activity.
        paymentParamsCmd.getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams result) {
                paymentId = result.getPaymentId();
                // Readiness is checked only after the payment parameters arrive, so the paymentId
                // in the failure already belongs to this payment.
                if (billingClient == null || !billingClient.isReady()) {
                    if(listener != null){
                        listener.onFail(100 ,
                                BranelinSDKError.newBuilder(-1)
                                        .setDomainCode(-1)
                                        .setDomainMessage("catapplut sdk init failed")
                                        .setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
                    }
                    return;
                }
                // The server's store item id is used as the SKU, and the type is inapp, the same
                // type queryPurchases reads.
                String skuDetails = result.getStore_item_id();
                String skuType = SkuType.inapp.toString();
                String developerPayload = result.getDeveloperPayload();
                String originSdk = "BDS";

                BillingFlowParams flowParams = new BillingFlowParams(skuDetails, skuType, null, developerPayload, originSdk);
                try {
                    // Any exception, including a non-OK launch code converted into one, is
                    // reported as fail code 100 with the exception text as the message.
                    int responseCode = billingClient.launchBillingFlow((Activity) activityRef.get(), flowParams);
                    if (responseCode != ResponseCode.OK.getValue()) {
                        throw new Exception("launch cata billing flow failed");
                    }
                } catch (Throwable e) {

                    if(listener != null){
                        listener.onFail(100 ,
                                BranelinSDKError.newBuilder(-1)
                                        .setDomainCode(-1)
                                        .setDomainMessage("" + e)
                                        .setErrorDomain("SDKErrorDomainSDKClient").build(), paymentId);
                    }
                }

            }

            @Override
            public void onFail(BranelinSDKError superaError) {
                if(listener != null){
                    // Code 101 is reported when the parameter fetch fails; paymentId then still
                    // holds the previous payment's id, or is empty.
                    listener.onFail(101 , superaError, paymentId);
                }
            }
        } , payInfo.getSdkOrderId() ,
                payInfo.getPayLoad() , payInfo.getPrice(), payInfo.getCurrency(), payInfo.getRegion());
    }

    /**
     * 连接支付服务
     */
    private void connectBilling(){
        // startConnection is always called from the main thread, both for the first attempt and
        // for reconnects.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                billingClient.startConnection(billingStateListener);
            }
        });
    }

    /**
     * 查询当前未消耗订单
     */
    private void queryPurchases(){
        LogUtil.d(TAG, "查询cata购买记录");
        // Runs on the worker thread. Each unconsumed purchase is verified separately and consumed
        // on success, while failures are only logged, so this recovery path never calls the
        // payment listener.
        workHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    PurchasesResult purchasesResult = billingClient.queryPurchases(SkuType.inapp.toString());
                    if(purchasesResult.getResponseCode() == ResponseCode.OK.getValue()) {
                        List<Purchase> purchaseList = purchasesResult.getPurchases();
                        if(purchaseList == null || purchaseList.size() <= 0){
                            LogUtil.d(TAG, "没有找到cata购买记录");
                            return;
                        }

                        for (final Purchase itemPurchase : purchaseList) {
                            verifyPurchase(itemPurchase, new OnCommonListener() {
                                @Override
                                public void onFailed(BranelinCoreError error) {
                                    LogUtil.d(TAG, "verifyPurchase failed:" + error);
                                    // 购买验证失败
                                }

                                @Override
                                public void onSuccess(String result) {
                                    billingClient.consumeAsync(itemPurchase.getToken(), new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(int responseCode, String purchaseToken) {
                                            if(responseCode == ResponseCode.OK.getValue()){
                                                LogUtil.d(TAG, "初始化发起消耗成功:" + purchaseToken);
                                                // 购买成功
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    }else {
                        LogUtil.e(TAG, "查询cata购买记录失败:" + purchasesResult.getResponseCode());
                        // 查询失败
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "查询cata购买记录失败:" + e);
                    // 查询失败
                }
            }
        });
    }

    /**
     * 购买凭证验证
     */
    private void verifyPurchase(Purchase receipt, final OnCommonListener callback){

        // Exceptions from put are swallowed, so a receipt with only the fields added before a
        // failure is still sent.
        JSONObject data = new JSONObject();
        try{
            data.put("itemType", receipt.getItemType());
            data.put("orderId", receipt.getOrderId());
            data.put("packageName", receipt.getPackageName());
            data.put("sku", receipt.getSku());
            data.put("purchaseTime", receipt.getPurchaseTime());
            data.put("purchaseState", receipt.getPurchaseState());
            data.put("developerPayload", receipt.getDeveloperPayload());
            data.put("token", receipt.getToken());
            data.put("originalJson", receipt.getOriginalJson());
            // The signature is included as Base64 only when it is present and non-empty; otherwise
            // the key is omitted.
            if(receipt.getSignature() != null && receipt.getSignature().length != 0){
                data.put("signature", Base64.encodeToString(receipt.getSignature(), Base64.DEFAULT));
            }
            data.put("isAutoRenewing", receipt.isAutoRenewing());

        }catch(Exception e){

        }
        String receiptStr = data.toString();

        // Timestamp is in seconds since the epoch, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000;
        JSONObject subObject = new JSONObject();
        try{
            subObject.put("receipt", receiptStr);
            subObject.put("timestamp", timestamp);
        }catch(Exception e){

        }
        // The same string is both the signed input for the header and the request body, so they
        // must stay identical.
        String fullStr = subObject.toString();

        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit()
                .create(VerifyCatappultRequest.class)
                .verifyPay(HeaderManager.getInstance().getHeaderSign(fullStr), fullStr);
        // Passes 3 as the final argument, and onRetryDelay returns 0, so there is no wait between
        // retries.
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // 处理请求失败的情况
                if(callback != null){
                    BranelinCoreError error = BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(-1).setDomainMessage(t + "").build();
                    callback.onFailed(error);
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // A non-2xx status, a null body and a non-success state all go to onFailure, so
                // the caller sees onFailed with "BranelinErrorDomainServer" and code -1.
                if (response.isSuccessful()) {
                    // 处理请求成功的情况
                    if(response.body() == null){
                        onFailure(call, new Exception("request failed:" + response));
                        return;
                    }
                    final SDKServerResponse result = response.body();
                    if(SDKRetrofitHelper.isSucceedState(result.getState())){
                        if(callback != null){
                            callback.onSuccess(result.getData());
                        }
                    }else {
                        onFailure(call, new Exception("request failed:" + response));
                    }
                } else {
                    // 处理请求失败的情况
                    onFailure(call, new Exception("request failed:" + response));
                }
            }

            // Intermediate retry failures produce no callback here; the caller hears only the
            // final onFailure or onResponse outcome.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 0;
            }
        } , 3);
    }
}
