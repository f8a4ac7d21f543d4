/*
 * Connects the game to AppLog, GameReportHelper and WhalerGameHelper, and reports payments looked
 * up on the SDK server as purchases. init fetches and decrypts a remote config on a background
 * thread. That config sets initEnabled and autoReportPay, and initializes AppLog on the main
 * thread when init is true. checkPurchaseEvent and checkReportPayEvent queue payment ids in
 * miniTaskList and restart the retry schedule. The handler then drains the queue off the main
 * thread, stops at the first failed request and reschedules with growing delays.
 * checkPurchaseEvent ignores ids until init has read a config with init true.
 */
package com.branelin.addition_event.ocean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.network.routers.PayEventRequest;
import com.valderia.core.network.routers.SystemConfigRequest;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.IPredefinedEvent;
import com.branelin.addition_event.MarketManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OceanLog implements IPredefinedEvent {

    /**
     * Created lazily in getInstance; the constructor does nothing, so all setup happens in init.
     */
    private static OceanLog instance;

    private OceanLog() {
    }

    public static OceanLog getInstance() {
        if (null == instance) {
            synchronized (OceanLog.class) {
                if (null == instance) {
                    instance = new OceanLog();
                }
            }
        }
        return instance;
    }

    /**
     * Set before the background request starts, so init runs at most once even when the config
     * request or decryption fails.
     */
    private boolean initialized;
    /**
     * Holds the raw response body first and the decrypted JSON text after decryption.
     */
    private String requestData;

    /**
     * 请求重试的时间间隔
     */
    private static final long retryList[] = {2, 5, 10, 20, 30, 60, 2 * 60, 3 * 60, 5 * 60};
    /**
     * 表示当前数组到哪个下标了
     */
    private int retryIndex = 0;

    /**
     * Both fields are reset before each pay-log request, set by its callback, and read right after
     * syncEnqueue returns. sysnLogId receives the response data, a JSON string of the pay record.
     */
    private String sysnLogId;
    private boolean systemDataHasEvent = false;

    /**
     * FIFO of payment ids still to report; adds and removes are synchronized on the list itself.
     */
    private final LinkedList<String> miniTaskList = new LinkedList<>();

    /**
     * Message 1 is handled on the main looper, but the actual draining is passed to
     * ThreadUtil.runInBackground.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper() ) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The head id is only peeked, not removed, so it stays queued
                                // until its request succeeds or it turns out to be empty.
                                while (!miniTaskList.isEmpty()) {
                                    String paymentId;
                                    synchronized (miniTaskList) {
                                        paymentId = miniTaskList.getFirst();
                                    }
                                    // Empty ids cannot be looked up; the else branch drops them
                                    // without a request.
                                    if (!TextUtils.isEmpty(paymentId)) {
                                        String postString = buildDryRunPayload(paymentId);
                                        ModuleAnalysis.logCustomEvent("request_system_log_start", null);
                                        sysnLogId = null;
                                        systemDataHasEvent = false;
                                        // The header signature is computed over the same
                                        // postString that is sent as the body.
                                        Call<SDKServerResponse> call = CoreUrlManager.getAttribute().create(PayEventRequest.class).getSystemLogs(HeaderManager.getInstance().getHeaderSign(postString), postString);
                                        SDKRetrofitHelper.getInstance().syncEnqueue(call, new retrofit2.Callback<SDKServerResponse>() {
                                            @Override
                                            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                                                sysnLogId = response.body().getData();
                                                systemDataHasEvent = true;
                                            }

                                            @Override
                                            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                                                systemDataHasEvent = false;
                                                LogUtil.e("addition_event", "send toutio events error:" + t);
                                            }
                                        });
                                        // A failed request stops the drain; the id stays at the
                                        // head and is retried on the next scheduled message.
                                        if (!systemDataHasEvent) {
                                            break;
                                        }
                                        LogUtil.d("addition_event", "get system log data:" + sysnLogId);
                                        Map<String, Object> params2 = new HashMap<>();
                                        // A successful request with blank data still removes the
                                        // id, with has_event false.
                                        if (!StringUtil.isBlank(sysnLogId)) {
                                            params2.put("has_event", true);
                                            ModuleAnalysis.logCustomEvent("request_system_log_end", params2);
                                            JSONObject jsonObject = new JSONObject(sysnLogId);
                                            String itemType = jsonObject.getString("itemType");
                                            String itemName = jsonObject.getString("itemName");
                                            String itemId = jsonObject.getString("itemId");
                                            String paymentMethod = jsonObject.getString("paymentMethod");
                                            jsonObject.getString("currency");
                                            // Integer division drops the minor units: 1999 becomes
                                            // 19. If a field is missing, getString or getInt
                                            // throws, the outer catch ends the drain and the id
                                            // stays queued.
                                            int minorAmount = jsonObject.getInt("minorAmount");
                                            int currencyAmount = minorAmount / 100;
                                            // Reported only when autoReportPay is false, as one
                                            // successful item in "¥".
                                            if (!autoReportPay) {
                                                onPurchase(itemType, itemName, itemId, 1, paymentMethod, "¥", true, currencyAmount);
                                            }
                                        } else {
                                            params2.put("has_event", false);
                                            ModuleAnalysis.logCustomEvent("request_system_log_end", params2);
                                        }
                                        // 只有请求成功的才移除
                                        synchronized (miniTaskList) {
                                            // remove(Object) drops the first matching id, and the
                                            // listener, if one is set, is told about it.
                                            miniTaskList.remove(paymentId);
                                            MarketManager.OnPaymentIdOpListener opListener = MarketManager.getPaymentIdOpListener();
                                            if (null != opListener) {
                                                opListener.onRemovePaymentId(paymentId);
                                            }
                                        }
                                    } else {
                                        // 空的PaymentId无法上报，直接移除
                                        synchronized (miniTaskList) {
                                            miniTaskList.remove(paymentId);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e("addition_event", "send toutio events error:" + e);
                            }
                            // 继续循环无限制重试
                            if (!miniTaskList.isEmpty()) {
                                if (retryIndex >= retryList.length) {
                                    retryIndex = retryList.length - 1;
                                }
                                sendEmptyMessageDelayed(1, retryList[retryIndex] * 1000);
                                retryIndex++;
                            } else {
                                LogUtil.d("OceanLog", "当前没有要上报的支付数据");
                            }
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Resets the backoff and clears any pending message 1, so only one drain is scheduled; the
     * first one runs after 2 s.
     */
    private void startRetrySchedule() {
        retryIndex = 0;
        retryHandler.removeMessages(1);
        retryHandler.sendEmptyMessageDelayed(1, retryList[retryIndex] * 1000);
        retryIndex++;
    }

    /**
     * Ids passed before init has read a config with init true are discarded, not queued. The
     * listener is told of each id that is added.
     */
    public void checkPurchaseEvent(String paymentId) {
        if (!initEnabled) {
            return;
        }
        synchronized (miniTaskList) {
            miniTaskList.add(paymentId);
            MarketManager.OnPaymentIdOpListener opListener = MarketManager.getPaymentIdOpListener();
            if (null != opListener) {
                opListener.onAddPaymentId(paymentId);
            }
        }
        startRetrySchedule();
    }

    /**
     * Unlike checkPurchaseEvent, this neither checks initEnabled nor notifies the listener; null
     * or empty lists are ignored.
     */
    public void checkReportPayEvent(List<String> pendingPaymentIds) {
        if (null == pendingPaymentIds || pendingPaymentIds.isEmpty()) {
            return;
        }
        synchronized (miniTaskList) {
            miniTaskList.addAll(pendingPaymentIds);
        }
        startRetrySchedule();
    }

    /**
     * Both flags stay false until init parses the remote config; optBoolean also yields false when
     * a key is missing.
     */
    private boolean initEnabled;
    private boolean autoReportPay;

    @Override
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        final AddLogConfig addLogConfig = new AddLogConfig(context);
        addLogConfig.setChannel(SDKConfigManager.getInstance().getFinalDistributor(context))
                .setEnableMac(true)
                .setEnableImei(true)
                .setUserId(Puid.getPuid(context))
                .setAppId(MarketManager.getOceanAppId());
        // Building the payload also stores the first-init time, on the first call only.
        String initPayload = buildInitPayload();

        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("addition_event", "头条APPID:" + addLogConfig.getAppId());
                    ModuleAnalysis.logCustomEvent("request_system_config_start", null);
                    OceanLog.this.requestData = null;
                    Call<SDKServerResponse> call = CoreUrlManager.getAttribute().create(SystemConfigRequest.class)
                            .getSystemConfig(HeaderManager.getInstance().getHeaderSign(initPayload), initPayload);
                    // Up to 3 retries with zero delay. If every attempt fails, requestData stays
                    // null.
                    SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                        @Override
                        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                            OceanLog.this.requestData = response.body().getData();
                        }
                        @Override
                        public void onFailure(Call<SDKServerResponse> call, Throwable t) {

                        }

                        @Override
                        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

                        }

                        @Override
                        public long onRetryDelay(int retryTimes) {
                            return 0;
                        }
                    }, 3);

                    // Quotes are stripped before Base64 AES decryption. A null requestData throws
                    // here, and the catch below ends init silently with initEnabled false.
                    OceanLog.this.requestData = OceanLog.this.requestData.replace("\"", "");
                    String decrypt = AESUtil.decryptAesEcbP7_256Base64(AESUtil.getTargetSecret("YOUR_CONFIG_AES_SECRET"), OceanLog.this.requestData);
                    OceanLog.this.requestData = decrypt;
                    LogUtil.d("addition_event", "get config data:" + OceanLog.this.requestData);

                    JSONObject jsonObject = new JSONObject(OceanLog.this.requestData);
                    initEnabled = jsonObject.optBoolean("init");
                    autoReportPay = jsonObject.optBoolean("autoReportPay");

                    Map<String, Object> params = new HashMap<>();
                    params.put("is_init", initEnabled);
                    params.put("is_auto_report_pay", autoReportPay);

                    // Reports the flags that were read, whether or not init is enabled.
                    ModuleAnalysis.logCustomEvent("request_system_config_end", params);

                    if (initEnabled) {
                        // MarketManager starts this with the application context, so AppLog gets no
                        // Activity then.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("addition_event", "init addLogConfig:" +  String.valueOf(addLogConfig));
                                InitConfig config = new InitConfig(addLogConfig.getAppId(), addLogConfig.getChannel());
                                config.setUriConfig(0);
                                config.setImeiEnable(addLogConfig.isEnableImei());
                                config.setMacEnable(addLogConfig.isEnableMac());
                                config.setAutoTrackEnabled(true);
                                config.setLogEnable(false);
                                AppLog.setEncryptAndCompress(true);
                                config.setEnablePlay(true);
                                ModuleAnalysis.logCustomEvent("toutiaoSDK_int", null);
                                BDConvert.getInstance().init(addLogConfig.getContext(), AppLog.getInstance());
                                // The Activity argument is passed only when the stored context is
                                // an Activity, otherwise null.
                                AppLog.init(addLogConfig.getContext(), config,
                                        addLogConfig.getContext() instanceof Activity ? (Activity) addLogConfig.getContext() : null);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure ends init silently. Because initialized is already true, a later
                    // init call does not try again.
                    return;
                }

            }
        });
    }

    public boolean isAutoReportPay() {
        return autoReportPay;
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, jsonObject);
    }

    @Override
    public void onAdShow(String slotId, String rit, String sourceType, HashMap extraMap) {
        WhalerGameHelper.adShow(slotId, rit, sourceType, extraMap);
    }

    @Override
    public void onAdShowEnd(String slotId, String rit, String sourceType, String error, HashMap extraMap) {
        WhalerGameHelper.adShowEnd(slotId, rit, sourceType, error, extraMap);
    }

    @Override
    public void onPurchase(String contentType, String contentName, String contentId, int quantity, String paymentChannel, String currency, boolean success, int payMoney) {
        Map<String, Object> p = new HashMap<>();
        p.put("is_success", success);
        p.put("content_type", contentType);
        p.put("content_name", contentName);
        p.put("content_id", contentId);
        p.put("content_num", quantity);
        p.put("pay_channel", paymentChannel);
        p.put("currency", currency);
        p.put("currency_amount", payMoney);
        ModuleAnalysis.logCustomEvent("toutiaoSDK_Purchase", p);
        GameReportHelper.onEventPurchase(contentType, contentName, contentId, quantity, paymentChannel, currency, success, payMoney);
    }

    @Override
    public void onRegister(String registerMethod, boolean success) {
        Map<String, Object> p = new HashMap<>();
        p.put("method", registerMethod);
        p.put("is_success", success);
        ModuleAnalysis.logCustomEvent("toutiaoSDK_Register", p);
        GameReportHelper.onEventRegister(registerMethod, success);
    }

    /**
     * Returns the first-init time in seconds. -1 marks that none is stored yet; the first call
     * stores the current time, for example 1,700,000,000,123 ms becomes 1,700,000,000, and later
     * calls return that same value.
     */
    private long getInitFirstTime() {
        long initFirstTime;

        initFirstTime = PreferencesUtil.getLong(ApplicationContextHolder.get(), "ocean_init_first_time", -1);

        if (initFirstTime < 0) {
            long currTime = System.currentTimeMillis();

            initFirstTime = currTime / 1000;
            PreferencesUtil.putLong(ApplicationContextHolder.get(), "ocean_init_first_time", initFirstTime);

        }

        return initFirstTime;
    }

    /**
     * 构建请求系统配置的JSON数据
     */
    private String buildInitPayload() {
        String s;

        JSONObject jsonObject = new JSONObject();

        long initTime = getInitFirstTime();

        try {
            jsonObject.put("pn", ApplicationContextHolder.get().getPackageName());
            jsonObject.put("puid", Puid.getPuid(ApplicationContextHolder.get()));
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get()));
            jsonObject.put("os", "android");
            jsonObject.put("initTime", initTime);
            jsonObject.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(ApplicationContextHolder.get()));

        } catch (JSONException ignored) {
        }

        s = jsonObject.toString();
        return s;
    }

    /**
     * Wraps the payment lookup parameters under "params" with the method name "dryRunPayEvent".
     * Any exception is ignored, so the JSON may be incomplete.
     */
    private String buildDryRunPayload(String id) {
        String s;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("method", "dryRunPayEvent");
            JSONObject params = new JSONObject();
            params.put("type", "android");
            params.put("gameId", SDKConfigManager.getInstance().getStringConfig("game_id", AppUtils.getApp()));
            params.put("pnVersion", PackageUtil.getAppVersionCode(AppUtils.getApp()));
            params.put("paymentId", id);
            params.put("pn", ApplicationContextHolder.get().getPackageName());
            params.put("adTag", SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp()));
            jsonObject.put("params", params);
        } catch (Exception ignored) {
        }
        s = jsonObject.toString();
        return s;
    }
}
