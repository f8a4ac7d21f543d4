/*
 * Runs in-app purchases for the SDK. It picks a channel-specific payment manager from the
 * configured distributor at login, or from the payment method the player taps, starts the payment,
 * and logs analytics for each result code. The price catalog, purchased consumables and
 * subscriptions are cached with a 30-second window, and a latch makes a payment wait on a
 * background thread until a catalog fetch has finished. A main-looper handler polls purchased
 * items at a growing interval and reports newly unconsumed items and changed subscriptions to
 * listeners the game registers. init must run first with an Activity, because the context, the
 * loading popup and the poller are created there.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdConsumePurchased;
import com.branelin.sdk.commond.task.CmdGetPurchasedItems;
import com.branelin.sdk.commond.task.CmdPaymentRecord;
import com.branelin.sdk.commond.task.CmdPurchaseGetCatalog;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.purchase.InnerSDKPaymentCallback;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayManager;
import com.branelin.sdk.purchase.catapplut.CataPPlutManager;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayManager;
import com.branelin.sdk.purchase.epoint.EpointPayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.purchase.hms.HmsPayManager;
import com.branelin.sdk.purchase.market_group.MarketGroupPayManager;
import com.branelin.sdk.purchase.mock_pay.MockPayManager;
import com.branelin.sdk.purchase.onestore.OneStorePayManager;
import com.branelin.sdk.purchase.oppo.OppoPayManager;
import com.branelin.sdk.purchase.qooapp.QooAppPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.purchase.web.WebPayManager;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.branelin.sdk.qianguo.QianGuoPayment;
import com.branelin.sdk.service.PayManager;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.special_popup.PopupManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Singleton that owns every purchase cache, flag and poller, so all payment entry points share one
 * state.
 */
public class SDKPurchaseDelegate {

    /**
     * Window used by the fetch methods. Each call stores its own time before it checks the window,
     * even when it answers from the cache, so the window is measured from the previous call.
     * Example: purchased-item calls at 0 s, 20 s and 40 s reach the server only at 0 s.
     */
    private static final int CACHE_VALID_MILLIS = 30000; // 30 s
    /**
     * Limit on catalog refetch rounds. Once paymentRetryCount reaches it,
     * runPaymentAfterCatalogReady fails the payment with error 10051 and sets the counter back to
     * 0.
     */
    private static final int MAX_PAYMENT_RETRIES = 2;
    private static SDKPurchaseDelegate instance;

    private SDKPurchaseDelegate() {
    }

    /**
     * Creates the instance on the first call. Every caller then shares the same caches, callbacks
     * and poller.
     */
    public static SDKPurchaseDelegate getInstance() {
        if (instance == null) {
            instance = new SDKPurchaseDelegate();
        }
        return instance;
    }

    /**
     * Number of catalog refetch rounds made by runPaymentAfterCatalogReady. Only the limit branch
     * sets it back to 0, so a payment that goes ahead leaves its count in place for the next
     * payment.
     */
    final AtomicInteger paymentRetryCount = new AtomicInteger(0);
    /**
     * Blocks runPaymentAfterCatalogReady until fetchCatalogFromServer counts it down, which it
     * does on both success and failure. After the count reaches zero, later waits return at once,
     * so the retry path puts in a new latch before each refetch.
     */
    CountDownLatch catalogLatch = new CountDownLatch(1);
    /**
     * Time of the last fetchPaymentItemDetails call. resetLoopTime sets it to 0.
     */
    private long lastPaymentItemsFetchTime;
    /**
     * Set true when a purchase event is logged. It is cleared when logPurchaseEvent sees a
     * received result, or when onPaymentResult logs the HM purchase.
     */
    boolean paymentPending; // 支付成功后待上报 purchase 事件
    /**
     * Set by onPaymentResult when the result dialog is dismissed and cleared by startPayment.
     * Together with paymentPending it gives the flag that logPurchaseEvent passes.
     */
    private boolean paymentResultReceived;
    /**
     * Type of the payment method last tapped in the method list. getPayType returns "Unknow" until
     * a method has been tapped.
     */
    private String selectedPayType;  // 玩家发起的支付类型
    /**
     * Set only by the two listener setters and never cleared here. It gates polling, the
     * unconsumed-order cleanup at login, the fast loop and the rescheduling in
     * resetLoopIntervalTime.
     */
    private boolean pollingEnabled;  // 是否开启轮询
    /**
     * Marks that a poll should start when the next login finishes. startQueryPolling sets it
     * before login, and waitToRecycle sets it after a 5006 poll error. The login listener clears
     * it.
     */
    private boolean pendingLoginPolling;
    /**
     * Time of the last fetchAllPurchasedSubscriptionItems call. Used for the same 30-second
     * window.
     */
    private long lastSubscriptionItemsFetchTime;
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemCallback;
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemCallback;
    /**
     * Time of the last fetchAllPurchasedItems call. Cache hits also update it.
     */
    private long lastPurchasedItemsFetchTime;
    /**
     * True for 60 seconds after startFrequentlyLoop. While it is set, increaseLoopInterval holds
     * the poll delay at 3 seconds.
     */
    private boolean fastLoopActive;  // 是否开启高频循环
    private boolean reserveFlag;
    /**
     * Makes init run only once. Later calls, even with a different context, are ignored.
     */
    private boolean initialized;

    /**
     * Shown by startPayment and dismissed by runPaymentAfterCatalogReady on every path it follows.
     */
    MaskedPopup loadingPopup;
    Context context;

    /**
     * Character ID used for purchased-item queries when a caller passes a blank one. It is filled
     * from the listener setters or from the logged-in account.
     */
    private String gameAccountId;

    /**
     * Delay in milliseconds before the next poll. It is 1000 after a reset and 0 for the immediate
     * fast-loop poll. It is 3000 in fast mode, and otherwise it grows by 15000 per poll up to
     * 180000.
     */
    private int loopIntervalMillis = 1000;
    private CheckPurchasedLooper purchaseLooper;
    /**
     * Removes itself on its first call, so it runs once per registration. init and waitToRecycle
     * each register it again.
     */
    private final CommonLoginManager.OnLoginFinishedListener loginFinishedListener = new CommonLoginManager.OnLoginFinishedListener() {
        @Override
        public void loginFinished() {
            CommonLoginManager.getInstance().removeLoginFinishListener(this);
            String finalDistributor = SubSDKConfigManager.getInstance().getFinalDistributor(context);
            // Splitting on digit runs leaves the text before the first digit. For example,
            // "DUAOS12" gives "DUAOS" and "DUA3" gives "DUA". A string of digits only gives an
            // empty array, which the length check turns into an empty prefix.
            String[] split = finalDistributor.split("\\d+");
            String distributorPrefix = (split.length > 0) ? split[0] : "";
            LogUtil.d("purchase", "SDK login finished---distributor：" + finalDistributor + "---prefix:" + distributorPrefix);
            // The prefix is compared exactly, so "DUAOS" maps to "GOOGLE_PLAY" and does not also
            // match the "DUA" check below.
            if (distributorPrefix.equals("DUAOS")) {
                finalDistributor = "GOOGLE_PLAY";
            }
            if (distributorPrefix.equals("DUA")) {
                finalDistributor = "CHN_ANDROID";
            }
            BasePayManager paymentManager = null;
            // The "CHN_ANDROID" and "bytedance_hume" cases run the PayManager checks and leave
            // paymentManager null. An unmatched distributor gets a manager only in a market-group
            // channel; otherwise no channel init runs.
            switch (finalDistributor) {
                case "VIVO":
                    paymentManager = VivoPayManager.getInstance();
                    break;
                case "CATAPPULT":
                    paymentManager = CataPPlutManager.getInstance();
                    break;
                case "OPPO":
                    paymentManager = OppoPayManager.getInstance();
                    break;
                case "OVERSEA_HUAWEI":
                    paymentManager = HmsPayManager.getInstance();
                    break;
                case "OVERSEA_ONESTORE":
                    paymentManager = OneStorePayManager.getInstance();
                    break;
                case "GOOGLE_PLAY":
                    paymentManager = GooglePayManager.getInstance();
                    break;
                case "CHN_ANDROID":
                case "bytedance_hume":
                    PayManager.getInStance().checkReportPayEvent();
                    PayManager.getInStance().validateWechat();
                    PayManager.getInStance().validateAliPay();
                    PayManager.getInStance().validateOtherPay();
                    break;
                default:
                    if (AppUtils.isMarketGroupChannel()) {
                        paymentManager = MarketGroupPayManager.getInstance();
                    }
            }

            if (paymentManager != null) {
                // Initialises the channel's payment module. Response code 104 resets the poll
                // delay to 1 second and reschedules the poll; failures are ignored.
                paymentManager.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int responseCode, String msg) {
                        if (responseCode == 104) {
                            LogUtil.d("purchase", "支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int responseCode, BranelinSDKError error, String msg) {

                    }
                });
            }
            // Loads the whole catalog in the background if it is still empty, so a later payment
            // does not have to wait for it. The call has no callback.
            if (cachedPaymentItems.size() == 0) {
                fetchPaymentItemDetails(null, null);
            }
            // 处理登录前消耗型未消耗成功的商品
            if (pollingEnabled) {
                // Order IDs still stored in preferences were written by consumePurchase before the
                // server confirmed consumption. Finding them still unconsumed means that attempt
                // did not finish, so consumption is requested again.
                fetchUnconsumedPurchasedItems(gameAccountId, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                        for (BranelinSDKPurchasedItem item : branelinSDKPurchasedItems) {
                            // 如果本地记录里包含这个sdkOrderId，则要去执行消耗操作
                            if (PreferencesUtil.containsKey(context, item.getSdkOrderID())) {
                                LogUtil.i("purchase", "sdk主动消耗未消耗成功的订单");
                                consumePurchase(item.getSdkOrderID());
                            }
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {

                    }
                });
            }
            // Starts polling that was put off until login. The character ID is filled from the
            // current account when no listener supplied one.
            if (pendingLoginPolling && pollingEnabled) {
                if (StringUtil.isBlank(gameAccountId)) {
                    CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
                    gameAccountId = account.getGameAccountId();
                }
                purchaseLooper.sendEmptyMessageDelayed(0, loopIntervalMillis);
            }
            // Cleared even when polling is disabled, so a deferred start is dropped if no listener
            // was registered by this login.
            pendingLoginPolling = false;
        }
    };

    /**
     * Catalog keyed by item ID. The background payment thread reads it while the catalog callback
     * rewrites it, and getCachedPaymentItemMap hands this live map to callers.
     */
    final Map<String, BranelinSDKPaymentItemDetails> cachedPaymentItems = new ConcurrentHashMap<>();
    /**
     * Last consumable list from the server. It is replaced on the main thread only when a
     * consumable callback was supplied.
     */
    private final List<BranelinSDKPurchasedItem> cachedPurchasedItems = new ArrayList<>();
    /**
     * Last subscription list from the server. It is written only by fetches made with a
     * subscription callback.
     */
    private final List<BranelinSDKSubscriptionItem> cachedSubscriptionItems = new ArrayList<>();
    /**
     * Unconsumed items keyed by SDK order ID. The poller uses it to spot new orders, and
     * updateUnconsumedCache rebuilds it after each consumption.
     */
    private final Map<String, BranelinSDKPurchasedItem> cachedUnconsumedItems = new HashMap<>();
    /**
     * Subscriptions keyed by SDK order ID as last reported to the listener. It is used to find new
     * or changed entries.
     */
    private final Map<String, BranelinSDKSubscriptionItem> cachedSubscriptionMap = new HashMap<>();

    /**
     * Runs the fast-loop timeout and the payment-record reports. destroy and webPayFinish remove
     * everything pending on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Consumes an order without result notification.
     */
    public void consumePurchase(String sdkOrderId) {
        consumePurchase(sdkOrderId, null);
    }

    /**
     * 消耗商品
     *
     * @param sdkOrderId 消耗商品订单
     */
    public void consumePurchase(final String sdkOrderId, final BranelinSDKPaymentManager.OnConsumePurchaseListener listener) {
        if (!isLoggedIn()) {
            return;
        }
        // 消耗前就将消耗信息存储,当发现已购中有残留的消道具订单，主动去重新请求消耗
        PreferencesUtil.putString(context, sdkOrderId, sdkOrderId);
        CmdConsumePurchased cmdConsumePurchased = new CmdConsumePurchased();
        cmdConsumePurchased.consumePurchased(sdkOrderId, new CmdConsumePurchased.CmdConsumePurchasedListener() {
            @Override
            public void onSucceed() {
                BranelinSDKEvents.logSDKInfo("SDK_consumePurchasedSuc",
                        new HashMap<String, String>() {{
                            put("sdkOrderId", sdkOrderId);
                        }},
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("purchase", "SDK consumed success");
                // 消耗成功后删除记录信息
                PreferencesUtil.removeKey(context, sdkOrderId);
                if (listener != null) {
                    listener.onSuccess(sdkOrderId);
                }
                // A null character ID makes the fetch use gameAccountId. Passing a callback also
                // refreshes cachedPurchasedItems.
                fetchPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                            @Override
                            public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                                LogUtil.d("purchase", "Update unconsumed item cache success");
                                updateUnconsumedCache(branelinSDKPurchasedItems);
                            }

                            @Override
                            public void failure(BranelinSDKError error) {
                            }
                        },
                        null);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_consumePurchasedFail",
                        new HashMap<String, String>() {{
                            put("sdkOrderId", sdkOrderId);
                        }},
                        error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("purchase", "SDK consumed fail：" + error.toString());
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
        // Logged right after the consume request is issued, so it can arrive after the result
        // events if the command answers at once.
        BranelinSDKEvents.logSDKInfo("SDK_willConsumePurchasedItem",
                new HashMap<String, String>() {{
                    put("sdkOrderId", sdkOrderId);
                }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Stops polling and pending main-handler work and stops listening for login. Flags and caches
     * are left as they are.
     */
    public void destroy() {
        CommonLoginManager.getInstance().removeLoginFinishListener(loginFinishedListener);
        if (purchaseLooper != null) {
            purchaseLooper.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the 30-second cache unless it has expired.
     */
    public void fetchAllPurchasedItems(String characterId, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        fetchAllPurchasedItems(characterId, false, callback);
    }

    /**
     * 拉取已经购买的商品列表
     *
     * @param characterId  角色 id
     * @param forceRefresh 是否忽略缓存直接从服务器拉取
     * @param callback     返回已购商品
     */
    public void fetchAllPurchasedItems(String characterId, boolean forceRefresh, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        if (!isLoggedIn()) {
            callback.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
        final long nowTime = System.currentTimeMillis();
        long dTime = nowTime - lastPurchasedItemsFetchTime;
        lastPurchasedItemsFetchTime = nowTime;
        // Example: with forceRefresh false, a call 25000 ms after the previous one gives dTime
        // 25000 ≤ 30000 and is answered from cache, while a call after 31000 ms goes to the
        // server.
        if (!forceRefresh && dTime <= CACHE_VALID_MILLIS) {
            LogUtil.d("purchase", "Pull purchased items from the cache");
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(cachedPurchasedItems);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_purchasedItemsReturnCache",
                    new HashMap<String, String>() {{
                        // Logs the character ID as passed, which may be null or blank on this
                        // path.
                        put("characterID", characterId);
                    }},
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        } else {
            fetchPurchasedItemsFromServer(StringUtil.isBlank(characterId) ? account.getGameAccountId() : characterId, callback, null);
        }
    }

    /**
     * 拉取已经购买的订阅型商品列表
     *
     * @param characterId 角色 id
     * @param callback    返回订阅型商品
     */
    public void fetchAllPurchasedSubscriptionItems(String characterId, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        if (!isLoggedIn()) {
            callback.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
        final long nowTime = System.currentTimeMillis();
        long dTime = nowTime - lastSubscriptionItemsFetchTime;
        lastSubscriptionItemsFetchTime = nowTime;
        if (dTime > CACHE_VALID_MILLIS) {
            if (StringUtil.isBlank(characterId)) {
                characterId = account.getGameAccountId();
            }
            fetchPurchasedItemsFromServer(characterId, null, callback);
        } else {
            LogUtil.d("purchase", "Pull subscription items from the cache");
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(cachedSubscriptionItems);
                    }
                });
            }
            final String finalCharacterId = characterId;
            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemsReturnCache",
                    new HashMap<String, String>() {{
                        put("characterID", finalCharacterId);
                    }},
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * 获取指定商品 id 的商品详情,如果传入的 itemIds 为 null，则返回当前价格表的所有商品详情
     *
     * @param itemIds  商品 id
     * @param callback 返回获取到的商品详情列表
     */
    public void fetchPaymentItemDetails(final String[] itemIds, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        long currentMillis = System.currentTimeMillis();
        long dMillis = currentMillis - lastPaymentItemsFetchTime;
        lastPaymentItemsFetchTime = currentMillis;
        if (dMillis >= CACHE_VALID_MILLIS || cachedPaymentItems.size() == 0) {
            fetchCatalogFromServer(itemIds, callback);
        } else {
            if (callback != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(getPaymentItemDetailsByIds(itemIds));
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently",
                    new BranelinSDKModuleInfo("sdk", "purchase"));
        }
        // Logged on every call, whether it was served from cache or from the server.
        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled",
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * 获取未消耗的对应商品信息
     *
     * @param characterId 每个用户自己游戏的角色id
     * @param listener    未消耗商品列表的回调
     */
    public void fetchUnconsumedPurchasedItems(String characterId,
                                              final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        // Uses the cached purchased list when it is fresh.
        fetchUnconsumedPurchasedItems(characterId, false, listener);
    }

    /**
     * 获取未消耗的对应商品信息
     *
     * @param characterId  每个用户自己游戏的角色id
     * @param forceRefresh 是否忽略缓存直接从服务器拉取
     * @param listener     未消耗商品列表的回调
     */
    public void fetchUnconsumedPurchasedItems(String characterId, boolean forceRefresh,
                                              final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        fetchAllPurchasedItems(characterId, forceRefresh, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                if (listener != null) {
                    List<BranelinSDKPurchasedItem> unconsumedItems = new ArrayList<>();
                    for (BranelinSDKPurchasedItem item : branelinSDKPurchasedItems) {
                        if (item.getConsumeState() == 0) {
                            unconsumedItems.add(item);
                        }
                    }
                    listener.success(unconsumedItems);
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (listener != null) {
                    listener.failure(error);
                }
            }
        });
    }

    /**
     * Returns the live cache map, so callers see later catalog refreshes and any change they make
     * affects the delegate.
     */
    public Map<String, BranelinSDKPaymentItemDetails> getCachedPaymentItemMap() {
        return this.cachedPaymentItems;
    }

    public String getItemDisplayName(String itemId) {
        BranelinSDKPaymentItemDetails storeItem = cachedPaymentItems.get(itemId);
        // Returns the text "null", not a null reference, for an item that is not in the catalog.
        return storeItem != null ? storeItem.getDisplayName() : "null";
    }

    public String getPayType() {
        return selectedPayType == null ? "Unknow" : selectedPayType;
    }

    /**
     * The context is cast to Activity for the popup, so a non-Activity context throws here. If the
     * user is already logged in, the login handler runs at once. startQueryPolling does nothing
     * unless a listener was registered before init.
     */
    public void init(Context context) {
        if (initialized) return;
        initialized = true;
        this.context = context;
        loadingPopup = new MaskedPopup((Activity) context, null);
        purchaseLooper = new CheckPurchasedLooper(this);
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
        if (isLoggedIn()) {
            loginFinishedListener.loginFinished();
        }
        startQueryPolling();
        BranelinSDKEvents.logSDKInfo("SDK_paymentInit",
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    public boolean isLoggedIn() {
        // Login is judged only by whether the account manager has a current account.
        return CommonAccountManager.getInstance(null).getCurrentAccount() != null;
    }

    /**
     * 恢复当前循环时间间隔为1000毫秒
     */
    public void resetLoopIntervalTime() {
        loopIntervalMillis = 1000;
        if (pollingEnabled) {
            purchaseLooper.removeCallbacksAndMessages(null);
            purchaseLooper.sendEmptyMessageDelayed(0, loopIntervalMillis);
        }
    }

    /**
     * 重置各拉取接口的缓存时间
     */
    public void resetLoopTime() {
        lastPaymentItemsFetchTime = 0;
        lastPurchasedItemsFetchTime = 0;
        lastSubscriptionItemsFetchTime = 0;
    }

    /**
     * Restores subscriptions only for "GOOGLE_PLAY" (including "DUAOS" prefixes),
     * "OVERSEA_ONESTORE" and "OVERSEA_HUAWEI". Other distributors get no callback. A config that
     * disables purchase is reported with the same 10049 not-logged-in error as a missing login.
     */
    public void restoreSubscription(final RestoreSubscriptionListener listener) {
        if (!SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context) && isLoggedIn()) {
            String finalDistributor = SubSDKConfigManager.getInstance().getFinalDistributor(context);
            String[] split = finalDistributor.split("\\d+");
            String distributorPrefix = (split.length > 0) ? split[0] : "";
            if (distributorPrefix.equals("DUAOS")) {
                finalDistributor = "GOOGLE_PLAY";
            }
            BasePayManager paymentManager = null;
            switch (finalDistributor) {
                case "GOOGLE_PLAY":
                    paymentManager = GooglePayManager.getInstance();
                    break;
                case "OVERSEA_ONESTORE":
                    paymentManager = OneStorePayManager.getInstance();
                    break;
                case "OVERSEA_HUAWEI":
                    paymentManager = HmsPayManager.getInstance();
                    break;
            }
            if (paymentManager != null) {
                paymentManager.restoreSubscription(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int responseCode, String msg) {
                        // Only response code 104 counts as restored. The poll delay is reset only
                        // when a listener was given.
                        if (responseCode == 104) {
                            if (listener != null) {
                                listener.restoreSuccess();
                                LogUtil.d("purchase", "订阅恢复成功---重置轮询时间");
                                resetLoopIntervalTime();
                            }
                        }
                    }

                    @Override
                    public void onFail(int responseCode, BranelinSDKError error, String msg) {
                        if (listener != null) {
                            listener.restoreFailed(error);
                        }
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.restoreFailed(BranelinSDKError.newBuilder(10049)
                        .setClientMessage("SDKIsNotLoggedIn")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
    }

    /**
     * 设置订阅型商品更新的监听器。
     *
     * @param characterId                     每个用户自己游戏的角色id
     * @param subscriptionItemUpdatedCallback 订阅型商品更新回调
     */
    public void setSubscriptionItemUpdatedListener(String characterId, BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback) {
        updateGameAccountId(characterId);
        this.pollingEnabled = true;
        this.subscriptionItemCallback = subscriptionItemUpdatedCallback;
        this.cachedSubscriptionMap.clear();
        BranelinSDKEvents.logSDKInfo("SDK_setSubscriptionItemUpdatedListener",
                new HashMap<String, String>() {{
                    put("characterID", characterId);
                }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * 设置监听消耗型回调的未消耗商品的监听器
     *
     * @param characterId                   每个用户自己游戏的角色id
     * @param unconsumedItemUpdatedCallback 未消耗商品更新回调
     */
    public void setUnconsumedItemUpdatedListener(String characterId, BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback) {
        updateGameAccountId(characterId);
        this.pollingEnabled = true;
        this.unconsumedItemCallback = unconsumedItemUpdatedCallback;
        this.cachedUnconsumedItems.clear();
        BranelinSDKEvents.logSDKInfo("SDK_setUnconsumedItemUpdatedListener",
                new HashMap<String, String>() {{
                    put("characterID", characterId);
                }},
                new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * 开启1分钟的高频轮询（间隔3秒）
     */
    public void startFrequentlyLoop() {
        if (pollingEnabled) {
            fastLoopActive = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("purchase", "1分钟频繁轮询时间到，恢复正常15秒增值轮询");
                    fastLoopActive = false;
                }
            }, (long) 60 * 1000);

            loopIntervalMillis = 0;
            purchaseLooper.removeCallbacksAndMessages(null);
            purchaseLooper.sendEmptyMessageDelayed(0, loopIntervalMillis);
        }
    }

    /**
     * Checks run in this order. Disabled purchase gives error 10051, missing login gives 10049,
     * and a blank item ID throws to the caller. It then fills a missing character ID from the
     * account and a missing region from the device locale's country, shows the loading popup,
     * clears both result flags, and continues on a background thread.
     */
    public void startPayment(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback callback) {
        LogUtil.d("purchase", "startPayment:" + paymentInfo);
        if (SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context)) {
            if (callback != null) {
                callback.paymentFailed(paymentInfo,
                        BranelinSDKError.newBuilder(10051)
                                .setClientMessage("SDKNotAllowedPayment")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
            }
            return;
        }
        if (!isLoggedIn()) {
            callback.paymentFailed(paymentInfo,
                    BranelinSDKError.newBuilder(10049)
                            .setClientMessage("SDKIsNotLoggedIn")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
            return;
        }
        if (StringUtil.isBlank(paymentInfo.getItemID())) {
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }
        if (StringUtil.isBlank(paymentInfo.getCharacterID())) {
            final CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();
            paymentInfo.setCharacterID(currentAccount.getGameAccountId());
        }
        if (StringUtil.isBlank(paymentInfo.getRegion())) {
            Locale locale;
            // Android 7.0 and later expose a locale list, and the first entry is used. Older
            // versions have only the single configuration locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            paymentInfo.setRegion(locale.getCountry());
        }
        LogUtil.d("purchase", "start payment info:" + paymentInfo);
        loadingPopup.show();
        paymentPending = false;
        paymentResultReceived = false;
        runPaymentAfterCatalogReady(activity, paymentInfo, callback);
    }

    /**
     * Called when a poll gets domain code 5006. It stops all polling and waits for the next login
     * to restart it. The pendingLoginPolling guard keeps repeated calls from registering the
     * listener twice.
     */
    public void waitToRecycle() {
        if (pendingLoginPolling) {
            return;
        }
        destroy();
        pendingLoginPolling = true;
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
    }

    /**
     * Clearing the handler first cancels any earlier record reports and fast-loop timeout. The
     * timeout posted by startFrequentlyLoop after that survives, which it would not if the order
     * were reversed. Payment records are then reported at once and every 30 seconds, five times in
     * all, at 0, 30, 60, 90 and 120 s.
     */
    public void webPayFinish(final Activity activity, final Map<String, Object> params) {
        mainHandler.removeCallbacksAndMessages(null);
        startFrequentlyLoop();
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI,
                new SDKEventBusActivity(activity, new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String btnText) {
                        onPaymentResult(btnText, params, activity);
                    }
                })));
        Runnable runnable = new Runnable() {
            // One-element array so the same runnable can count its own reposts.
            final int[] count = {0};

            @Override
            public void run() {
                count[0]++;
                reportPaymentRecords();
                // 最多执行5次，每次间隔30秒
                if (count[0] < 5) {
                    mainHandler.postDelayed(this, 30 * 1000);
                }
            }
        };
        mainHandler.post(runnable);
    }

    // 触发轮询间隔时间上限,最多达 3 分钟轮询
    private static final long INTERVAL_LIMIT = 180 * 1000;
    // 每过一次轮询直接增加的时间,间隔时间叠加的速度,15s
    private static final long INTERVAL_ONCE = 15 * 1000;

    /**
     * 增加轮询间隔：高频模式下为3秒，否则加15秒，上限3分钟
     */
    private void increaseLoopInterval() {
        if (fastLoopActive) {
            LogUtil.d("purchase", "轮询时间3秒");
            loopIntervalMillis = 3000;
        } else {
            LogUtil.d("purchase", "轮询时间增加15秒");
            loopIntervalMillis += INTERVAL_ONCE;
            if (loopIntervalMillis > INTERVAL_LIMIT) {
                loopIntervalMillis = (int) INTERVAL_LIMIT;
            }
        }
    }

    /**
     * Fetches payment records and logs a purchase event for each one, marking paymentPending
     * first. The type must be numeric: "1" becomes "consume" and anything else "subs". first_pay
     * is logged once per UID, tracked by a boolean preference keyed by that UID.
     */
    private void reportPaymentRecords() {
        new CmdPaymentRecord().getList(new CmdPaymentRecord.PaymentParamsListener() {

            @Override
            public void onFail(BranelinSDKError error) {
            }

            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> details) {
                for (BranelinSDKPaymentItemDetails detail : details) {
                    LogUtil.i("PaymentRecord ========");
                    Map<String, Object> params = new HashMap<>();
                    params.put("content_type", Integer.parseInt(detail.getType()) == 1 ? "consume" : "subs");
                    params.put("content_id", detail.getItemID());
                    params.put("content", detail.getDisplayName());
                    params.put("currency", "USD");
                    params.put("quantity", detail.getQuantity());
                    params.put("price", detail.getUsd());
                    params.put("order_id", String.valueOf(detail.getOrderId()));
                    params.put("value", detail.getUsd());
                    params.put("paymentMethod", detail.getPaymentMethod());
                    // The advData entry is added only when the HM data yields a non-empty JSON
                    // object.
                    JSONObject advData = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
                    if (advData.length() > 0) {
                        params.put("advData", advData);
                    }
                    paymentPending = true;
                    logPurchaseEvent(params);
                    String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
                    if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), uid)) {
                        BranelinSDKEvents.logCustomEvent("first_pay", null);
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), uid, true);
                    }
                }
            }
        });
    }

    /**
     * Waits on the catalog latch off the main thread. If the catalog is still empty, it installs a
     * new latch, refetches and re-enters startPayment, which repeats every check and shows the
     * popup again. Example: empty twice raises the count to 1 and then 2, and the third pass
     * fails. An item missing from the catalog fails with 10051; otherwise the catalog's price and
     * currency overwrite the request's values.
     */
    private void runPaymentAfterCatalogReady(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt ends the wait early, and the code goes on with whatever the
                    // cache holds.
                    catalogLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (paymentRetryCount.get() >= MAX_PAYMENT_RETRIES) {
                    LogUtil.e("purchase", "start payment retry times failed");
                    paymentRetryCount.set(0);
                    loadingPopup.dismiss();
                    callback.paymentFailed(paymentInfo,
                            BranelinSDKError.newBuilder(10051)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setClientMessage("The product list cannot be fetched")
                                    .build());
                    return;
                }
                if (cachedPaymentItems.size() == 0) {
                    LogUtil.e("purchase", "cachedPaymentItem is null, retry...");
                    // The cache is empty here, so fetchPaymentItemDetails always goes to the
                    // server and the new latch is counted down when the fetch ends.
                    catalogLatch = new CountDownLatch(1);
                    fetchPaymentItemDetails(null, null);
                    paymentRetryCount.incrementAndGet();
                    startPayment(activity, paymentInfo, callback);
                    return;
                }

                if (!cachedPaymentItems.containsKey(paymentInfo.getItemID())) {
                    loadingPopup.dismiss();
                    callback.paymentFailed(paymentInfo,
                            BranelinSDKError.newBuilder(10051)
                                    .setClientMessage("item id illegal!")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                    return;
                }

                BranelinSDKPaymentItemDetails paymentItemDetail = cachedPaymentItems.get(paymentInfo.getItemID());
                if (paymentItemDetail != null) {
                    // Catalog price and currency overwrite whatever the caller put in the payment
                    // info.
                    paymentInfo.setPrice(String.valueOf(paymentItemDetail.getPrice()));
                    paymentInfo.setCurrency(paymentItemDetail.getCurrency());
                }
                loadingPopup.dismiss();

                final BranelinSDKPaymentItemDetails paymentItemDetails = cachedPaymentItems.get(paymentInfo.getItemID());
                // For a "jp" region outside CN games, the limit popup comes first. After it
                // closes, the payment goes on only if the per-UID popup key exists and the item's
                // price passes the limit rule; otherwise the reminder popup is shown. When the key
                // is missing, the callback is never called.
                if (BranelinSDKCore.getInstance().getRegion().toLowerCase().contains("jp") && !AppUtils.isCNGame(activity)) {
                    PopupManager.getInstance().showJPRechargeLimitPopup(activity, new BasePopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String key = BranelinSDKAccessToken.currentAccessToken().getUid() + "_isShowJPRechargeLimitPopup";
                            if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), key)) {
                                return;
                            }
                            boolean checkRes = RechargeLimitManager.getJPRechargeLimitRule().checkLimitRule(paymentItemDetails.getPrice());
                            if (!checkRes) {
                                PopupManager.getInstance().showRechargeLimitReminderPopup(activity);
                            } else {
                                showPaymentMethodList(activity, paymentItemDetails, paymentInfo, callback);
                            }
                        }
                    });
                    // The payment-start event is logged only on this "jp" branch.
                    BranelinSDKEvents.logSDKInfo("SDK_startPaymentCalled",
                            new HashMap<String, String>() {{
                                put("itemID", paymentInfo.getItemID());
                                put("cpOrderId", paymentInfo.getCpOrderID());
                                put("price", paymentInfo.getPrice());
                                put("currency", paymentInfo.getCurrency());
                                put("characterName", paymentInfo.getCharacterName());
                                put("characterID", paymentInfo.getCharacterID());
                                put("serverName", paymentInfo.getServerName());
                                put("serverID", paymentInfo.getServerID());
                            }},
                            new BranelinSDKModuleInfo("sdk", "purchase"));
                    return;
                }
                showPaymentMethodList(activity, paymentItemDetails, paymentInfo, callback);
            }
        });
    }

    /**
     * The first non-null value is taken. A later different value is logged as a mismatch between
     * the two listener setters, and the newest value still wins, even if it is null.
     */
    private void updateGameAccountId(String characterId) {
        if (gameAccountId == null) {
            gameAccountId = characterId;
            return;
        }
        if (!gameAccountId.equals(characterId)) {
            LogUtil.e("purchase",
                    "characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
        gameAccountId = characterId;
    }

    /**
     * Shows the method list. Load errors and cancellation go to paymentFailed. Tapping a method
     * builds the pay request, picks the manager for that method type, starts the payment and logs
     * an addToPayment event.
     */
    void showPaymentMethodList(final Activity context, final BranelinSDKPaymentItemDetails paymentItemDetail, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback callback) {
        PaymentListManager.getInstance().showPaymentListUI(context, paymentItemDetail, paymentInfo, new PaymentListManager.PaymentListAction() {
            @Override
            public void getPaymentList(boolean success, BranelinSDKError error) {
                if (success) {
                    LogUtil.d("purchase", "Get payment list success");
                } else {
                    if (callback != null) {
                        callback.paymentFailed(paymentInfo, error);
                    }
                }
            }

            @Override
            public void onCancel(BranelinSDKError error) {
                if (callback != null) {
                    callback.paymentFailed(paymentInfo, error);
                }
            }

            @Override
            public void onItemClick(String s, BranelinSDKPaymentMethods methods) {
                final BranelinPayInfo payInfo;
                String storeItemId = methods.getStoreItemId();
                boolean isStoreItemIdBlank = StringUtil.isBlank(storeItemId);
                // The method's store item ID is used when set, otherwise the game's item ID. The
                // string s is passed through and also logged as order_id.
                payInfo = new BranelinPayInfo(isStoreItemIdBlank ? paymentInfo.getItemID() : storeItemId,
                        s,
                        methods.getPayload(),
                        String.valueOf(methods.getPrice()),
                        methods.getCurrency(),
                        paymentInfo.getRegion(),
                        methods.getWebViewMode(),
                        methods.getType());
                LogUtil.d("purchase", "start payment onItemClick---" + payInfo);
                LogUtil.d("purchase", "当前选择的支付类型:" + methods.getType());
                selectedPayType = methods.getType();
                BasePayManager paymentManager = null;
                // "HUAWEI_IAP" goes to the market-group manager in market-group channels. An
                // unlisted type goes to the CN H5 manager in CN games and to the web manager
                // everywhere else.
                switch (methods.getType()) {
                    case "GOOGLE_PLAY_STORE":
                        LogUtil.d("purchase", "Check google pay");
                        paymentManager = GooglePayManager.getInstance();
                        break;
                    case "HUAWEI_IAP":
                        if (AppUtils.isMarketGroupChannel()) {
                            paymentManager = MarketGroupPayManager.getInstance();
                        } else {
                            paymentManager = HmsPayManager.getInstance();
                        }
                        break;
                    case "VIVO_PAY":
                        LogUtil.d("purchase", "Check vivo pay");
                        paymentManager = VivoPayManager.getInstance();
                        break;
                    case "OPPO_PAY":
                        LogUtil.d("purchase", "Check oppo pay");
                        paymentManager = OppoPayManager.getInstance();
                        break;
                    case "CATAPPULT_SDK_PAY":
                        paymentManager = CataPPlutManager.getInstance();
                        break;
                    case "WECHAT_PAY":
                        LogUtil.d("purchase", "Check wechat pay");
                        paymentManager = WeChatPayManager.getInstance();
                        break;
                    case "ALI_PAY":
                        LogUtil.d("purchase", "Check ali pay");
                        paymentManager = AliPayManager.getInstance();
                        break;
                    case "MOCK_PAY":
                        paymentManager = MockPayManager.getInstance();
                        break;
                    case "CITECU_H5_PAY":
                    case "WEB_WECHAT_PAY":
                    case "WEB_ALI_PAY":
                        LogUtil.d("purchase", "Check chn h5 pay");
                        paymentManager = ChnH5PayManager.getInstance();
                        break;
                    case "ONE_STORE":
                        paymentManager = OneStorePayManager.getInstance();
                        break;
                    case "EPOINT_PAY":
                        paymentManager = EpointPayManager.getInstance();
                        break;
                    case "QOOAPP":
                        paymentManager = QooAppPayManager.getInstance();
                        break;
                    case "QIANGUO":
                        paymentManager = QianGuoPayment.getInstance();
                        break;
                    default:
                        if (AppUtils.isCNGame(SDKPurchaseDelegate.this.context)) {
                            paymentManager = ChnH5PayManager.getInstance();
                        } else {
                            paymentManager = WebPayManager.getInstance();
                        }
                        break;
                }
                if (paymentManager == null) {
                    callback.paymentFailed(paymentInfo,
                            BranelinSDKError.newBuilder(10076)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setDomainMessage(String.format("sdk does not support %s payment method", methods.getType()))
                                    .build());
                    return;
                }
                startPayWithManager(context, paymentManager, selectedPayType, payInfo, paymentInfo, callback, paymentItemDetail);

                // Logged after the payment has started. The value is fixed at 0.0, while the
                // purchase events carry the USD price.
                Map<String, Object> bIndata = new HashMap<>();
                bIndata.put("content_type", (paymentItemDetail.getType().equals("1")) ? "consume" : "subs");
                bIndata.put("content_id", StringUtil.isBlank(paymentItemDetail.getItemID()) ? "00" : paymentItemDetail.getItemID());
                bIndata.put("content", paymentItemDetail.getDisplayName());
                bIndata.put("currency", "USD");
                bIndata.put("quantity", 1);
                bIndata.put("price", paymentItemDetail.getUsd());
                bIndata.put("value", 0.0);
                bIndata.put("order_id", s);
                JSONObject advData = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
                if (advData.length() > 0) {
                    bIndata.put("advData", advData);
                }
                BranelinSDKEvents.logCustomEvent("addToPayment", bIndata);
            }
        });
    }

    /**
     * A null array returns a copy of every cached item. Otherwise the result follows the order of
     * the IDs and drops any not in the cache. Example: ["a","x","b"] with only a and b cached
     * gives [a, b].
     */
    private List<BranelinSDKPaymentItemDetails> getPaymentItemDetailsByIds(String[] itemIds) {
        if (itemIds != null) {
            List<BranelinSDKPaymentItemDetails> itemDetails = new ArrayList<>();
            for (String itemId : itemIds) {
                BranelinSDKPaymentItemDetails itemDetail = cachedPaymentItems.get(itemId);
                if (itemDetail != null) {
                    itemDetails.add(itemDetail);
                }
            }
            return itemDetails;
        }
        return new ArrayList<>(cachedPaymentItems.values());
    }

    /**
     * A null list leaves the cache untouched. Otherwise the cache is replaced by the items with
     * consume state 0, keyed by SDK order ID.
     */
    private void updateUnconsumedCache(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
        if (branelinSDKPurchasedItems == null) {
            return;
        }
        cachedUnconsumedItems.clear();
        for (BranelinSDKPurchasedItem purchasedItem : branelinSDKPurchasedItems) {
            if (purchasedItem.getConsumeState() == 0) {
                cachedUnconsumedItems.put(purchasedItem.getSdkOrderID(), purchasedItem);
            }
        }
    }

    /**
     * On success, the cache is replaced and the latch counted down inside a lock on the
     * BranelinSDKPaymentManager class object, and the filtered result is then sent on the main
     * thread. On failure the cache is kept and the latch is still counted down, so a waiting
     * payment goes on and takes the retry path if the cache is empty.
     */
    private void fetchCatalogFromServer(final String[] itemIds,
                                        final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        LogUtil.d("purchase", "Pull the price list from the server");
        CmdPurchaseGetCatalog cmdPurchaseGetCatalog = new CmdPurchaseGetCatalog();
        cmdPurchaseGetCatalog.getCatalog(new CmdPurchaseGetCatalog.CmdGetCatalogListener() {
            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> paymentItemDetails) {
                LogUtil.i("purchase", "Get the price list success：" + paymentItemDetails);
                BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc",
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                synchronized (BranelinSDKPaymentManager.class) {
                    // Clearing before refilling drops items the server no longer returns.
                    cachedPaymentItems.clear();
                    for (BranelinSDKPaymentItemDetails itemDetail : paymentItemDetails) {
                        cachedPaymentItems.put(itemDetail.getItemID(), itemDetail);
                    }
                    catalogLatch.countDown();
                    if (callback != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.success(getPaymentItemDetailsByIds(itemIds));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                LogUtil.e("purchase", "Get the price list failed:" + error);
                BranelinSDKEvents.logSDKError("SDK_getCatalogFail",
                        new HashMap<String, String[]>() {{
                            put("itemIDs", itemIds);
                        }},
                        error,
                        new BranelinSDKModuleInfo("sdk", "purchase"));
                catalogLatch.countDown();
                if (callback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 从服务器拉取已购商品.
     *
     * @param characterId 只获取指定字符串对应的角色id的已购商品
     * @param callback    可消耗
     * @param callback2   订阅型
     */
    private void fetchPurchasedItemsFromServer(String characterId,
                                               final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback,
                                               final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback2) {
        LogUtil.d("purchase", "Pull purchased items from the server");
        new CmdGetPurchasedItems()
                .getPurchasedItems(StringUtil.isBlank(characterId) ? gameAccountId : characterId,
                        new CmdGetPurchasedItems.CmdGetPurchasedItemsListener() {
                            @Override
                            public void onConsumableSuc(final List<BranelinSDKPurchasedItem> list) {
                                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc",
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                if (callback != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cachedPurchasedItems.clear();
                                            cachedPurchasedItems.addAll(list);
                                            callback.success(list);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSubscriptionSuc(final List<BranelinSDKSubscriptionItem> subscriptionItems) {
                                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc",
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                if (callback2 != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cachedSubscriptionItems.clear();
                                            cachedSubscriptionItems.addAll(subscriptionItems);
                                            callback2.success(subscriptionItems);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(final BranelinSDKError error) {
                                BranelinSDKEvents.logSDKError("SDK_getPurchasedItemsFail",
                                        new HashMap<String, String>() {{
                                            put("characterID", StringUtil.isBlank(characterId) ? gameAccountId : characterId);
                                        }},
                                        error,
                                        new BranelinSDKModuleInfo("sdk", "purchase"));
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.failure(error);
                                        }
                                        if (callback2 != null) {
                                            callback2.failure(error);
                                        }
                                    }
                                });
                            }
                        });
    }

    /**
     * Does nothing unless a listener has enabled polling. It drops pending polls and sets the
     * delay to 1 second, then polls at once if someone is logged in. Otherwise it marks the poll
     * to start at the next login.
     */
    private void startQueryPolling() {
        if (pollingEnabled) {
            if (purchaseLooper != null) {
                purchaseLooper.removeCallbacksAndMessages(null);
            }
            loopIntervalMillis = 1000;
            if (isLoggedIn()) {
                LogUtil.d("purchase", "The SDK is logged in, query polling is turned on, and it is queried immediately.");
                if (StringUtil.isBlank(gameAccountId)) {
                    CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
                    gameAccountId = account.getGameAccountId();
                }
                purchaseLooper.sendEmptyMessage(0);
            } else {
                LogUtil.d("purchase", "The SDK is not logged in, waiting for login to open query polling");
                pendingLoginPolling = true;
            }
        }
    }

    /**
     * Builds the purchase event data once, hands the payment info to the manager, and starts the
     * pay flow with the consumable flag. Success codes 104, 107, 110 and 106 each have their own
     * branch and other success codes are ignored. Failure codes 2, 102 and 103 are reported as
     * processing, and every other failure as failed.
     */
    private void startPayWithManager(Activity context, BasePayManager paymentManager, String selectedPayType, final BranelinPayInfo payInfo, final BranelinSDKPaymentInfo paymentInfo, final InnerSDKPaymentCallback callback, final BranelinSDKPaymentItemDetails paymentItemDetail) {
        final String sdkOrderId = payInfo.getSdkOrderId();
        // Catalog type "1" marks a consumable. Any other value is treated as a subscription.
        boolean isConsumable = paymentItemDetail.getType().equals("1");

        final Map<String, Object> bIndata = new HashMap<>();
        bIndata.put("content_type", isConsumable ? "consume" : "subs");
        bIndata.put("content_id", StringUtil.isBlank(paymentItemDetail.getItemID()) ? "00" : paymentItemDetail.getItemID());
        bIndata.put("content", paymentItemDetail.getDisplayName());
        bIndata.put("currency", "USD");
        bIndata.put("quantity", 1);
        bIndata.put("price", paymentItemDetail.getUsd());
        bIndata.put("order_id", sdkOrderId);
        bIndata.put("value", paymentItemDetail.getUsd());
        bIndata.put("paymentMethod", selectedPayType);
        JSONObject advData = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
        if (advData.length() > 0) {
            bIndata.put("advData", advData);
        }
        final Activity activity = context;
        paymentManager.setSDKPaymentInfo(paymentInfo);
        paymentManager.startPay(activity, payInfo, isConsumable, new BasePayManager.OnPayResultInternalListener() {
            @Override
            public void onSuccess(int responseCode, final String msg) {
                switch (responseCode) {
                    // The processing callback goes out only for "MOCK_PAY" or CN games. Every 104
                    // marks the purchase pending, logs it, and logs first_pay if the UID flag is
                    // missing. The flag is then written each time, and the poll delay reset so the
                    // new order is picked up within a second.
                    case 104: {
                        if (selectedPayType.equals("MOCK_PAY") || AppUtils.isCNGame(SDKPurchaseDelegate.this.context)) {
                            if (callback != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.paymentProcessing(paymentInfo, msg);
                                    }
                                });
                            }
                        }
                        paymentPending = true;
                        logPurchaseEvent(bIndata);
                        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
                        if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), uid)) {
                            BranelinSDKEvents.logCustomEvent("first_pay", bIndata);
                        }
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), uid, true);
                        LogUtil.d("purchase", "CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        resetLoopIntervalTime();
                    }
                    break;

                    // Reports processing. For a "CATAPPULT" distributor (case ignored) the finish
                    // flow starts at once. Otherwise a confirm popup is posted, and both buttons
                    // log their choice and then run webPayFinish.
                    case 107:
                        if (callback != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.paymentProcessing(paymentInfo, msg);
                                }
                            });
                        }
                        if ("CATAPPULT".equalsIgnoreCase(SDKConfigManager.getInstance().getFinalDistributor(activity))) {
                            webPayFinish(activity, bIndata);
                        } else {
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.PAY_WEB_FINISH,
                                    new SDKEventBusActivity(activity, new BasePopup.OnConfirmListener() {
                                        @Override
                                        public void onDismiss() {
                                            BranelinSDKEvents.logCustomEvent("confirm_payments_no", null);
                                            LogUtil.d("purchase", "网页支付遇到问题，重新支付");
                                            webPayFinish(activity, bIndata);
                                        }

                                        @Override
                                        public void onConfirm() {
                                            BranelinSDKEvents.logCustomEvent("confirm_payments_yes", null);
                                            webPayFinish(activity, bIndata);
                                        }
                                    }, null)));
                        }
                        break;
                    // Keeps a per-UID start time, written only once, and a running total of
                    // catalog prices. Example: a stored total of 1200 plus an item priced 500
                    // stores 1700.
                    case 110: {
                        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
                        String date = uid + "_jp_rechargeLimitStartDate";
                        if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), date)) {
                            PreferencesUtil.putLong(SDKPurchaseDelegate.this.context, date, System.currentTimeMillis());
                        }
                        String key = uid + "_jp_rechargeLimitAmounts";
                        long amounts = PreferencesUtil.getLong(ApplicationContextHolder.get(), key, 0);
                        amounts += paymentItemDetail.getPrice();
                        PreferencesUtil.putLong(ApplicationContextHolder.get(), key, amounts);
                    }
                    break;
                    // The processing callback and the result dialog are both posted only when a
                    // callback exists. The dialog's button text goes to onPaymentResult.
                    // Market-group channels also reset the poll delay.
                    case 106:
                        if (callback != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.paymentProcessing(paymentInfo, msg);
                                    EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI,
                                            new SDKEventBusActivity(activity, new SDKUIDismissListener() {
                                                @Override
                                                public void onDismiss(String btnText) {
                                                    onPaymentResult(btnText, bIndata, activity);
                                                }
                                            })));
                                }
                            });
                        }
                        if (AppUtils.isMarketGroupChannel()) {
                            resetLoopIntervalTime();
                        }
                        break;
                }
            }

            @Override
            public void onFail(int responseCode, final BranelinSDKError error, final String msg) {
                if (responseCode == 2
                        || responseCode == 102
                        || responseCode == 103) {
                    if (callback != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.paymentProcessing(paymentInfo, msg);
                            }
                        });
                    }
                    return;
                }
                if (callback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentFailed(paymentInfo, error);
                        }
                    });
                }
            }
        });
    }

    /**
     * The last argument is true only when both flags are set, and only then is paymentPending
     * cleared. Example: a 104 success before the result dialog closes passes false and leaves
     * paymentPending true, so onPaymentResult later logs the HM purchase.
     */
    private void logPurchaseEvent(Map<String, Object> map) {
        BranelinSDKEvents.logCustomEvent("purchase", map, (paymentPending && paymentResultReceived));
        if (paymentPending && paymentResultReceived) {
            paymentPending = false;
        }
    }

    /**
     * Marks the result as received and shows the guide popup. "cancel" logs a pending HM purchase
     * at once. "success" first sends the HM info update and logs the purchase once the upload
     * completes. Any other text does nothing more.
     */
    private void onPaymentResult(String btnText, final Map<String, Object> params, Activity activity) {
        paymentResultReceived = true;
        PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
        if ("cancel".equals(btnText)) {
            if (paymentPending) {
                HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "purchase", params);
                paymentPending = false;
            }
        } else if ("success".equals(btnText)) {
            HMHelper.OnUploadListener onUploadListener = new HMHelper.OnUploadListener() {
                @Override
                public void onComplete() {
                    if (paymentPending) {
                        HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "purchase", params);
                        paymentPending = false;
                    }
                }
            };
            BranelinSDKLoginManager.getInstance().sendOnlyUpdateHmInfo(onUploadListener);
        }
    }

    /**
     * Poller on the main looper. Each message triggers one server fetch whose two callbacks both
     * try to raise the delay and schedule the next poll. The two flags below let each happen at
     * most once per message. The delegate is held weakly, and handleMessage stops if it has been
     * collected.
     */
    private static class CheckPurchasedLooper extends Handler {
        private final WeakReference<SDKPurchaseDelegate> delegateRef;
        /**
         * True once a next poll is queued for the current message, so the second callback does not
         * queue a duplicate.
         */
        boolean pollScheduled;
        /**
         * True once the delay has been raised for the current message, so two successful callbacks
         * raise it only once.
         */
        boolean intervalAdjustPending;

        CheckPurchasedLooper(SDKPurchaseDelegate delegate) {
            super(Looper.getMainLooper());
            delegateRef = new WeakReference<>(delegate);
        }

        /**
         * Queues the next poll through the delegate's purchaseLooper, which is this handler, using
         * the delay in effect at that moment.
         */
        void scheduleNextQuery() {
            if (!pollScheduled) {
                pollScheduled = true;
                delegateRef.get().purchaseLooper.sendEmptyMessageDelayed(0, delegateRef.get().loopIntervalMillis);
            }
        }

        void requestIntervalIncrease() {
            if (!intervalAdjustPending) {
                intervalAdjustPending = true;
                delegateRef.get().increaseLoopInterval();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Clearing both flags at the start of each message lets this round raise the delay and
            // schedule the next poll once more.
            intervalAdjustPending = false;
            pollScheduled = false;
            super.handleMessage(msg);

            final SDKPurchaseDelegate manager = delegateRef.get();

            if (manager == null) {
                return;
            }

            // A null character ID makes the fetch use gameAccountId.
            manager.fetchPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                @Override
                public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                    LogUtil.d("purchase", "轮询中，已购消耗型商品拉取成功：" + branelinSDKPurchasedItems);
                    requestIntervalIncrease();
                    List<BranelinSDKPurchasedItem> updateItems = new ArrayList<>();
                    boolean updated = false;
                    // An unconsumed order not yet cached marks an update. Every unconsumed order
                    // without a stored consume record is reported, not just the new ones. Example:
                    // cache {A}, server A and B unconsumed, no records, gives updated true and
                    // reports [A, B]. Consumed orders are not removed from the cache here.
                    for (BranelinSDKPurchasedItem item : branelinSDKPurchasedItems) {
                        if (item.getConsumeState() == 0) {
                            if (!manager.cachedUnconsumedItems.containsKey(item.getSdkOrderID())) {
                                manager.cachedUnconsumedItems.put(item.getSdkOrderID(), item);
                                updated = true;
                            }
                            // A stored order ID means consumption has already been requested, so
                            // the order is not reported to the game again.
                            if (StringUtil.isBlank(PreferencesUtil.getString(manager.context, item.getSdkOrderID()))) {
                                updateItems.add(item);
                            }
                        }
                    }
                    LogUtil.d("purchase", "已购未消耗商品缓存：" + manager.cachedUnconsumedItems + "---flag:" + updated + "---unConsumePurchaseItem size:" + updateItems.size());
                    if (manager.unconsumedItemCallback != null && updated && updateItems.size() > 0) {
                        manager.unconsumedItemCallback.unconsumedItemUpdated(updateItems);
                        BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback",
                                new HashMap<String, List<String>>() {{
                                    List<String> sdkOrderIDs = new ArrayList<>();
                                    for (BranelinSDKPurchasedItem item : updateItems) {
                                        sdkOrderIDs.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", sdkOrderIDs);
                                }},
                                new BranelinSDKModuleInfo("sdk", "purchase"));
                    }
                    scheduleNextQuery();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.e("purchase", "轮询中，已购消耗型商品拉取失败" + error.toString());
                    // Domain code 5006 stops polling until the next login. Other errors keep
                    // polling at the current delay without raising it.
                    if (error.getDomainCode() == 5006) {
                        manager.waitToRecycle();
                    } else {
                        scheduleNextQuery();
                    }
                }
            }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                @Override
                public void success(List<BranelinSDKSubscriptionItem> branelinSDKSubscriptionItems) {
                    LogUtil.d("purchase", "轮询中，已购订阅型商品拉取成功：" + branelinSDKSubscriptionItems);
                    requestIntervalIncrease();
                    List<BranelinSDKSubscriptionItem> updateItems = new ArrayList<>();
                    boolean flag = false;
                    for (BranelinSDKSubscriptionItem item : branelinSDKSubscriptionItems) {
                        // A subscription is reported when its order ID is new or its valid time,
                        // invalid time or state has changed. Subscriptions missing from the server
                        // response are neither removed nor reported.
                        if (!manager.cachedSubscriptionMap.containsKey(item.getSdkOrderID())) {
                            manager.cachedSubscriptionMap.put(item.getSdkOrderID(), item);
                            updateItems.add(item);
                            flag = true;
                        } else {
                            BranelinSDKSubscriptionItem subscriptionItem = manager.cachedSubscriptionMap.get(item.getSdkOrderID());
                            if (subscriptionItem != null) {
                                if (subscriptionItem.getValidTime() != item.getValidTime() ||
                                        subscriptionItem.getInvalidTime() != item.getInvalidTime() ||
                                        subscriptionItem.getState() != item.getState()) {
                                    manager.cachedSubscriptionMap.put(item.getSdkOrderID(), item);
                                    updateItems.add(item);
                                    flag = true;
                                }
                            }
                        }
                    }
                    LogUtil.d("purchase", "已购订阅商品缓存：" + manager.cachedSubscriptionMap + "  flag:" + flag + " update items:" + updateItems);
                    // The listener is called only when at least one subscription was added or
                    // changed in this round.
                    if (manager.subscriptionItemCallback != null && flag) {
                        manager.subscriptionItemCallback.subscriptionItemUpdated(updateItems);
                        BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback",
                                new HashMap<String, List<String>>() {{
                                    List<String> sdkOrderIDs = new ArrayList<>();
                                    for (BranelinSDKSubscriptionItem item : updateItems) {
                                        sdkOrderIDs.add(item.getSdkOrderID());
                                    }
                                    put("sdkOrderID", sdkOrderIDs);
                                }},
                                new BranelinSDKModuleInfo("sdk", "purchase"));
                    }
                    scheduleNextQuery();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.e("purchase", "轮询中，已购订阅型商品拉取失败" + error.toString());
                    if (error.getDomainCode() == 5006) {
                        manager.waitToRecycle();
                    } else {
                        scheduleNextQuery();
                    }
                }
            });
        }
    }
}
