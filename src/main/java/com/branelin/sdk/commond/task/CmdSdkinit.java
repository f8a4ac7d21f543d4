/*
 * Runs the SDK's main initialization once the app-init step has finished, and reports the outcome
 * only through the task's callback helper. A once-per-process basic phase sets the device header,
 * starts crash reporting with an app id picked by device hash, counts launch days and starts
 * AppsFlyer. Then it validates the configuration, sets up analytics in the background and fetches
 * the online configuration, falling back to a cached file and then to a bundled asset. The JSON is
 * pushed into many managers, followed by device fingerprinting, an optional update check and
 * channel SDK init. Success then starts loops, ads and payment. The static flags basicInitDone and
 * hadinitSucceed are shared by every instance and stop setup from repeating.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import org.greenrobot.eventbus.EventBus;
import com.jodo.market_group_sdk.JodoGroupSDK;
import com.jodo.market_group_sdk.bean.SDKErrorInfo;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LauncherUtil;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.MsaHelper_v2;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SDKIPv4InfoManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;
import com.branelin.sdk.event_bus.CheckAnnouncementInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.service.InitConfigManager;
import com.branelin.sdk.service.QooSDKManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.task.BaseTask;
import com.tencent.bugly.crashreport.CrashReport;

import dalvik.system.DexFile;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import branelin.AndroidXUtils;

/**
 * onAppinitFinish is the working entry point. Every outcome goes back through callbackHelper, as
 * onError or onFinish, often several asynchronous hops after the method has returned.
 */
public class CmdSdkinit extends AppinitDependentSingleTask<SdkinitInfo, SdkinitFinishMessage> {

    /**
     * Set to true only inside the online-param listener's onSucceed, and never reset in this
     * class. Once it is true, each later run finishes at once without fetching the configuration
     * again.
     */
    public static boolean hadinitSucceed = false;
    /**
     * Set to true only at the end of the basic block. When the context is null the method returns
     * before this point, so the next run tries the basic setup again.
     */
    private static boolean basicInitDone = false;

    /**
     * Bridges the asynchronous config and channel-SDK chain back to the task. onFail forwards the
     * error to the callback and shows a toast. onSucceed marks success and starts the post-init
     * services.
     */
    interface OnlineParamInitListener {
        void onFail(BranelinSDKError myerrorCode);

        void onSucceed();
    }

    /**
     * Reads the configuration bundled in the assets. On any failure, such as a missing asset or a
     * read error, it returns an empty string. applyOnlineParams then fails to parse that string
     * and carries on with an empty JSONObject.
     */
    private String readDefaultOnlineConfig(Context context) {
        try {
            InputStream is = context.getAssets().open("sdk_online_init_config.json");
            String json = FileUtils.readFile2String(is, "UTF-8");
            is.close();
            return json;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fallback used only when the server request fails. The cache is used when it is non-empty and
     * parses as a JSON object; otherwise the bundled default is used. Either way applyOnlineParams
     * runs, so a network failure does not by itself fail initialization.
     */
    private void loadOnlineParams(Context context, OnlineParamInitListener listener) {
        String cacheOnlineParam = readCachedOnlineConfig(context);
        boolean canUseCache = !TextUtils.isEmpty(cacheOnlineParam);
        try {
            // Parsed only to check it, and the result is thrown away. A null or malformed cache
            // throws here, the exception is caught, and the default config is used instead.
            new JSONObject(cacheOnlineParam);
        } catch (Exception e) {
            canUseCache = false;
        }

        if (canUseCache) {
            // The two events record which source initialization used, so cache runs and default
            // runs can be told apart.
            BranelinSDKEvents.logCustomEvent("sdk_init_with_cache", null);
            applyOnlineParams(context, cacheOnlineParam, listener);
        } else {
            BranelinSDKEvents.logCustomEvent("sdk_init_with_default_config", null);
            String defaultOnlineConfig = readDefaultOnlineConfig(context);
            applyOnlineParams(context, defaultOnlineConfig, listener);
        }
    }

    @Override
    protected boolean onAppinitError(SdkinitInfo param, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onAppinitFinish(final SdkinitInfo param, final BaseTask<SdkinitInfo, SdkinitFinishMessage>.CallbackHelper callbackHelper) {
        final Context context = param.getContext();
        if (!basicInitDone) {
            // The null check lives only inside the basic block. It reports error 10022 with a
            // client-side domain and leaves basicInitDone false.
            if (context == null) {
                BranelinSDKError err = BranelinSDKError.newBuilder(10022)
                        .setClientMessage("Context is null")
                        .setErrorDomain("SDKErrorDomainSDKClient").build();
                callbackHelper.onError(err);
                LogUtil.e("CmdSdkinit mContext is null");
                return;
            }
            // Puts the device id in the shared header map, so network requests made after this
            // point carry it.
            HeaderManager.getInstance().putHeader("device-id", Puid.getPuid(context));

            // Init bugly
            SubSDKConfigManager.getInstance()
                    .getStringConfig("game_id", context);

            // The Bugly setting may hold several app ids separated by commas. One of them is
            // chosen per device.
            String appIdsString = SubSDKConfigManager.getInstance()
                    .getStringConfig("bugly_app_id", context);

            if (!StringUtil.isBlank(appIdsString)) {

                // String.split drops trailing empty strings. A value made only of commas gives an
                // empty array, and then the whole raw string stays as the app id.
                String[] appids = appIdsString.split(",");
                String appid = appIdsString;
                if (appids.length > 0) {
                    // 按puid的hash选一个appid
                    int purIntHashV = Math.abs(Puid.getPuid(AppUtils.getApp()).hashCode());

                    // The hash is cut to a bucket from 0 to 99, and the buckets are shared out
                    // evenly. With 3 ids, s is 33: buckets 0-32 map to index 0, 33-65 to index 1,
                    // and 66-98 to index 2. Bucket 99 gives 99/33 = 3, which Math.min clamps to
                    // index 2.
                    int bCount = 100;
                    int p1 = purIntHashV % bCount;
                    int s = bCount / appids.length;
                    // With more than 100 ids, 100/length is 0, so s is forced to 1 to avoid
                    // dividing by zero. Then index equals the bucket, which means only the first
                    // 100 ids can ever be chosen.
                    if (s == 0) {
                        s = 1;
                    }
                    int index = Math.min(p1 / s, appids.length - 1);
                    appid = appids[index];
                }
                // Copied into a final local because the anonymous HashMap initializer below has to
                // capture it.
                final String finalAppid = appid;
                LogUtil.i("Launch Bugly appid:" + finalAppid);
                CrashReport.initCrashReport(context, finalAppid, true);
                // Tags crash reports with the same Puid that is sent in the device-id header, so
                // reports can be matched to the device.
                CrashReport.setUserId(context, Puid.getPuid(context));
                // The double-brace initializer builds an anonymous HashMap subclass holding the
                // chosen app id for the event.
                BranelinSDKEvents.logCustomEvent("bugly_init",
                        new HashMap<String, String>() {
                            {

                                put("appid", finalAppid);
                            }
                        });
            } else {
                LogUtil.e("Bugly appid is null");
            }

            // The three values come from the core singleton and are only logged as the AppSgI
            // event. Nothing else in this class reads them.
            String layerIndexSign_5 = BranelinSDKCore.getInstance().getAsg5(context);
            String layerIndexSign_1 = BranelinSDKCore.getInstance().getAsg1(context);
            String layerIndexSign_2 = BranelinSDKCore.getInstance().getAsg2(context);
            BranelinSDKEvents.logCustomEvent("AppSgI", new HashMap<String, String>() {
                {
                    put("s5", layerIndexSign_5);
                    put("s1", layerIndexSign_1);
                    put("s2", layerIndexSign_2);
                }
            });

            // 每天首次启动时累计登录天数
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // The day key joins year, zero-based month and day with no separators. For example,
            // year Y, month index 0 and day 15 give "Y015".
            String value = "" + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH);
            int code = PreferencesUtil.getInt(context, "user_total_login_count", 0);
            // The counter goes up only when the stored key differs from today's key. On the first
            // ever launch there is no stored key, so the count goes from 0 to 1. Later launches on
            // the same day leave it unchanged.
            if (!value.equals(PreferencesUtil.getString(context, "flag_last_login_day"))) {
                PreferencesUtil.putString(context, "flag_last_login_day", value);
                PreferencesUtil.putInt(context, "user_total_login_count", code + 1);
            }

            // AppsFlyer is started only when a dev key is configured. A blank or missing key
            // leaves it untouched.
            if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("appsflyer_dev_key", context))) {
                AppsFlyerLib.getInstance().start(context);
            }
            basicInitDone = true;
        }

        // A repeated call after a successful init gets the same finish message at once. No config
        // is fetched and no services start a second time.
        if (hadinitSucceed) {
            // 避免重复初始化
            callbackHelper.onFinish(new SdkinitFinishMessage("CmdSdkInitFinish"));
            return;
        }

        // Game configuration from the caller is parsed before validation, so the content-version
        // header below reflects this call's configuration.
        GameConfigManager.getInstance().parseSdkinitConfig(param.getConfiguration());

        HeaderManager.getInstance().putHeader("cp_content_version", GameConfigManager.getInstance().getGameContentVersion());

        // An invalid SDK config file stops initialization with the same code 10022 as a null
        // context, told apart only by its client message. hadinitSucceed stays false, so a later
        // call runs again.
        if (!SubSDKConfigManager.getInstance().isSDKConfigFileValidate(context)) {
            LogUtil.e("CmdSdkinit isSDKConfigFileValidate is false");

            //Superera配置错误，请重新下载sdk！
            BranelinSDKError err = BranelinSDKError.newBuilder(10022)
                    .setClientMessage("SdkConfigFileError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build();


            callbackHelper.onError(err);
            return;
        }

        // Two runnables are handed to ThreadUtil. The first sets up analytics and the styleable
        // scan, and the second starts the online-config chain that decides whether the task
        // succeeds or fails.
        ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", context);
                        // Analytics is set up with the game id and the post and time URLs that
                        // CoreUrlManager returns at this moment.
                        JMConfiguration config = JMConfiguration.init(null, gameId)
                                .setPostUrl(CoreUrlManager.getAnalyzePostUrl())
                                .setTimeUrl(CoreUrlManager.getAnalyzeTimeUrl()).setPostMaskKey("POST_MASK_KEY_PLACEHOLDER");
                        JMData.init(context, config);

                        registerStyleableClasses();
                    }
                }
                ,
                new Runnable() {
                    @Override
                    public void run() {
                        // Every later success or failure of the task flows back through this
                        // listener, usually from callbacks several steps down the chain.
                        fetchOnlineParams(context, new OnlineParamInitListener() {
                            @Override
                            public void onFail(BranelinSDKError myerrorCode) {
                                // The error goes to the task's callback first, and then a toast
                                // shows the message to the user.
                                callbackHelper.onError(myerrorCode);
                                // 显示的提示信息
                                BranelinSDKError.showErrorToast(myerrorCode, context);
                            }

                            @Override
                            public void onSucceed() {
                                // The flag is set before anything else, so any call that arrives
                                // after this point returns early through the repeat guard.
                                hadinitSucceed = true;
                                LauncherUtil.onLauncher(context);
                                //启动客服消息定时器
                                CSerLoopManager.getInstance().starListen();
                                ServeStateManager.getInstance(context).startLoop();
                                LinkagePurchaseManager.getInstance().init(context);
                                // The task reports finished before ads and payment are set up.
                                // Those two are posted to the main thread and run after this
                                // callback.
                                callbackHelper.onFinish(new SdkinitFinishMessage("CmdSdkInitFinish"));

                                // 广告及支付初始化
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", context);
                                        assert gameId != null;

                                        BasePayManager payManager = null;
                                        try {
                                            // The ad module is reached by reflection, so builds
                                            // without it just log the exception and go on to
                                            // payment setup.
                                            Class<?> clz = Class.forName("com.branelin.BraneLinSDK");
                                            Method initAdMethod = clz.getMethod("initAds", Context.class,
                                                    String.class, String.class, Map.class);
                                            initAdMethod.invoke(null, context, gameId, Puid.getPuid(context),
                                                    GameConfigManager.getInstance().getMap());
                                        } catch (Exception e) {
                                            LogUtil.e("CmdSdkinit load ads error:" + e);
                                        }

                                        // 加载admediation配置
                                        JSONObject adParamsJson = OnlineParams.getInstance().getSdkParamsJson();
                                        // When the SDK params carry adMediation, initAds is called
                                        // again with only that value, turned into a string, and
                                        // with null game id and Puid.
                                        if(adParamsJson.has("adMediation")) {
                                            try {
                                                Class<?> clz = Class.forName("com.branelin.BraneLinSDK");
                                                Method initAdMethod = clz.getMethod("initAds", Context.class,
                                                        String.class, String.class, Map.class);
                                                Map<String, String> adParamsMap = new HashMap<>();
                                                adParamsMap.put("adMediation", String.valueOf(adParamsJson.get("adMediation")));
                                                initAdMethod.invoke(null, context, null, null, adParamsMap);
                                            } catch (Exception e) {
                                                Log.d("TestAd", "执行广告初始化出现异常:" + Log.getStackTraceString(e));
                                                LogUtil.e("CmdSdkinit load ads_core error:" + e);
                                            }
                                        }

                                        // 支付初始化
                                        if (!SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context)) {
                                            // 谷歌渠道预注册谷歌支付
                                            String finalDistributor = SDKConfigManager.getInstance().getFinalDistributor(context);
                                            // Only the GOOGLE_PLAY distributor, matched without
                                            // regard to case, gets a pay manager for reward
                                            // pre-registration. Every distributor still reaches
                                            // SDKPaymentInit.
                                            if ("GOOGLE_PLAY".equalsIgnoreCase(finalDistributor)) {
                                                payManager = GooglePayManager.getInstance();
                                            }
                                            if (payManager != null) {
                                                payManager.preRegisterUserReward((Activity) context, false);
                                            }
                                            BranelinSDKPaymentManager.getInstance().SDKPaymentInit(context);
                                        }
                                    }
                                });

                                BranelinSDKEvents.logCustomEvent("sdk_init_successful", null);
                                // Only the singleton is accessed for non-CN games, so any setup it
                                // does must happen when the instance is created.
                                if (!AppUtils.isCNGame(context)) {// 海外SDK初始化成功后，初始化海外参数
                                    OverseaSDKParams.getInstance();
                                }


                            }
                        });
                    }
                }, true);
    }

    /**
     * Lists every class name in the APK's dex through the deprecated DexFile API, loads those
     * ending in R$styleable and hands the list to AndroidXUtils. A class that fails to load is
     * skipped on its own. Any other Throwable is swallowed, so this scan can never fail
     * initialization.
     */
    private void registerStyleableClasses() {
        try {
            String sourcePath = ApplicationContextHolder.get().getApplicationInfo().sourceDir;
            @SuppressWarnings("deprecation")
            DexFile dexFile = new DexFile(sourcePath);
            Enumeration<String> entrys = dexFile.entries();
            List list = new ArrayList<>();

            while (entrys.hasMoreElements()) {
                String item = entrys.nextElement();
                if (item.endsWith("R$styleable")) {
                    try {
                        Class<?> itemClass = Class.forName(item);
                        list.add(itemClass);
                    } catch (ClassNotFoundException e) {
                    }
                }
            }

            AndroidXUtils.setStyleableClass(list);
            dexFile.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The cache file lives in the app's files directory. Its name is the MD5 of the game id plus
     * "_online_param", followed by ".json", so each game id has its own cache.
     */
    private String readCachedOnlineConfig(Context context) {
        String gameId = BranelinSDKCore.getInstance().getGameId(context);
        String md5 = MD5Util.getMD5String(gameId + "_online_param");
        return FileUtils.readFile2String(new File(context.getFilesDir(), md5 + ".json"));
    }

    /**
     * Logs the distributor and then asks InitConfigManager for the server configuration. On
     * success the server JSON is applied directly. On failure the cached or bundled config is used
     * through loadOnlineParams.
     */
    private void fetchOnlineParams(final Context context, final OnlineParamInitListener listener) {
        LogUtil.d("initOnlineParam");

        BranelinSDKEvents.logCustomEvent("sdk_init", new HashMap<String, String>() {
            {
                put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(context));
            }
        });
        LogUtil.d("initOnlineParam---getParam");
        LogUtil.d("testLognetworkHeader:" + HeaderManager.getInstance().getHeadersMap().toString());

        InitConfigManager.getInstance().getOnlineConfig(context, new InitConfigManager.OnGetOnlineConfigListener() {
            @Override
            public void onGetConfigFailed(BranelinSDKError error) {
                loadOnlineParams(context, listener);
            }

            @Override
            public void onGetConfigSuccess(String configData) {
                applyOnlineParams(context, configData, listener);
            }
        });
    }

    /**
     * Builds the request body section by section. Each put has its own try block, so one failing
     * section does not drop the others. The timestamp is in seconds. The same object is passed to
     * WebUtil.encryptSHA256, that call's return value is ignored, and a null context gives null.
     */
    private JSONObject buildInitParams(Context context) {

        if (context == null) return null;
        JSONObject map = new JSONObject();
        try {
            map.put("device_info", DeviceConfigManager.getInstance().getCommonDeviceInfoParamJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            map.put("sdk_info", SubSDKConfigManager.getInstance().getSdkInfoParamJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            map.put("package_info", GameConfigManager.getInstance().getPackageInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            map.put("pub_info", SubSDKConfigManager.getInstance().getPublishInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            map.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebUtil.encryptSHA256(map);
        return map;
    }

    /**
     * Unparseable input leaves an empty object, so every has() check below is false and only the
     * unconditional tail runs. That tail covers retention, analytics, TapTap and fingerprinting,
     * and leads on to the channel SDK step. A broken config therefore still continues the init
     * chain.
     */
    private void applyOnlineParams(final Context context, final String configData, final OnlineParamInitListener listener) {
        JSONObject onlineConfig = new JSONObject();
        try {
            onlineConfig = new JSONObject(configData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Parse errors in OnlineParams are ignored, and the remaining sections are still read
            // from onlineConfig.
            OnlineParams.getInstance().parseJsonInfo(onlineConfig);
        } catch (JSONException e) {
        }
        if (AppUtils.isCNGame(context)) {
            CnSDKParam.getInstance().parseOnlineParam();
        }
        // Each login entry has its own try block. A broken entry, including one whose
        // getJSONObject failed and left an empty object, is logged and skipped without stopping
        // the others.
        if (onlineConfig.has("login_configs")) {
            JSONArray loginConfigs = new JSONArray();
            try {
                loginConfigs = onlineConfig.getJSONArray("login_configs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < loginConfigs.length(); ++i) {
                JSONObject loginConfig = new JSONObject();
                try {
                    loginConfig = loginConfigs.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String loginType = loginConfig.getString("account_type");

                    if ("TWITTER".equals(loginType)) {

                        JSONArray authJsons = loginConfig.getJSONArray("auth_methods");
                        for (int j = 0; j < authJsons.length(); ++j) {
                            JSONObject auth = authJsons.getJSONObject(j);
                            // Only a TWITTER entry with a TWITTER_AUTH method supplies the encrypt
                            // key. When several match, the last one wins.
                            if ("TWITTER_AUTH".equals(auth.getString("name"))) {
                                String key = auth.getJSONObject("params").getString("key");
                                LogUtil.d("configGet twitter key:" + key);
                                TwitterLoginManager.getInstance().setEncryptKey(key);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        if (onlineConfig.has("open_params")) {
            JSONObject openParams = new JSONObject();
            try {
                openParams = onlineConfig.getJSONObject("open_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (openParams.has("ad")) {// 获取广告参数
                JSONObject adParam = new JSONObject();
                try {
                    adParam = openParams.getJSONObject("ad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adParam.has("appid")) {
                    adParam.optString("appid");
                }
                if (adParam.has("rewarded_placementId")) {
                    adParam.optString("rewarded_placementId");
                }
                if (adParam.has("mediation_type")) {
                    adParam.optString("mediation_type");
                }
                if (adParam.has("extra_appKey")) {
                    adParam.optString("extra_appKey");
                }
            }

            if (openParams.has("social")) {// 获取社交参数
                JSONObject socialParam = new JSONObject();
                try {
                    socialParam = openParams.getJSONObject("social");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optString gives an empty string when addChatGroupUrl is missing, so the
                // chat-group URL is overwritten with an empty string in that case.
                SocialManager.getInstance().setAddChatGroupUrl(socialParam.optString("addChatGroupUrl"));

                if (socialParam.has("whatsapp")) {
                    JSONObject whatsappParam = new JSONObject();
                    try {
                        whatsappParam = socialParam.getJSONObject("whatsapp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String contact_person = whatsappParam.optString("contact_person");
                    String pre_fill_info = whatsappParam.optString("pre_fill_info");
                    // The WhatsApp link is built only when a contact is set. The prefill text is
                    // appended exactly as given: contact 123 with info hi yields phone=123&text=hi
                    // on the send URL.
                    if (!StringUtil.isBlank(contact_person)) {

                        String chatUrl = "https://api.whatsapp.com/send?phone=" + contact_person;

                        if (!StringUtil.isBlank(pre_fill_info)) {
                            chatUrl = chatUrl + "&text=" + pre_fill_info;
                        }

                        SocialManager.getInstance().setWhatsAppChatUrl(chatUrl);
                    }
                }
            } else {
                LogUtil.e("OpenParams no exit social:" + configData);
            }


            if (openParams.has("askRating")) {
                JSONObject ratingParam = new JSONObject();
                try {
                    ratingParam = openParams.getJSONObject("askRating");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag is read as a string and parsed with Boolean.parseBoolean. Only "true",
                // in any case, turns rating on, and any other value, including a missing one,
                // turns it off.
                if (ratingParam.has("isEnableRating")) {
                    RatingManager.isEnableRating =
                            Boolean.parseBoolean(ratingParam.optString("isEnableRating"));
                }
                if (ratingParam.has("shop_info")) {
                    JSONArray shop_infos = ratingParam.optJSONArray("shop_info");

                    try {
                        RatingManager.parseShopInfo(shop_infos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This switch can be overridden later by the enable flag in sdk_params customer_urls,
            // because that section is applied after this one.
            if (openParams.has("customer_system_enable")) {
                CSerManager.setEnableCustomer(openParams.optBoolean("customer_system_enable"));
            }

            //wechat 开关
            if (openParams.has("wechat_enable")) {
                WeChatLoginManager.getInstance().setEnable(openParams.optBoolean("wechat_enable"));
            }

            if (openParams.has("announcement_open")) {
                ServeStateManager.setOpenServeState(openParams.optBoolean("announcement_open"));
            }
            //设置用户协议url
            if (openParams.has("terms_service")) {
                TermManager.getInstance().setUserPolicyURL(
                        openParams.optString("terms_service"));
            }
            //设置隐私政策url
            if (openParams.has("privacy_policy")) {
                TermManager.getInstance().setPrivacyPolicyURL(
                        openParams.optString("privacy_policy"));
            }

            if (openParams.has("activate_code")) {
                BranelinSDKCore.getInstance().setmActivateCode(
                        openParams.optString("activate_code"));
            }

            // 按puid的hash比例切换统计分流host
            if (openParams.has("analysis_sub_host")) {
                JSONObject hostJson = new JSONObject();
                try {
                    hostJson = openParams.getJSONObject("analysis_sub_host");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String subHost = hostJson.optString("sub_host");
                String hostRate = hostJson.optString("host_rate");
                if (!StringUtil.isBlank(subHost) && !StringUtil.isBlank(hostRate)) {
                    int rate = 0;
                    try {
                        rate = Integer.parseInt(hostRate);
                    } catch (Exception e) {
                        LogUtil.e("parse host_rate error:" + e);
                    }

                    int purIntHashV = Math.abs(Puid.getPuid(context).hashCode());
                    int p1 = purIntHashV % 100;
                    LogUtil.i("host hash:" + p1);
                    boolean hitIt = p1 < rate;
                    if (hitIt) {

                        LogUtil.i("Hit the sub host:" + subHost);
                        CoreUrlManager.setAnalyzeHost(subHost);
                    }
                }
            }

            if (openParams.has("msa_cert")) {
                String cert = openParams.optString("msa_cert");
                // The certificate is written to a static field of MsaHelper_v2, so it is in place
                // for whatever reads that field later.
                MsaHelper_v2.cert = cert;
            }
            //HM接口初始化
            try {
                // HMHelper gets the whole open_params object. Its JSON errors are ignored.
                HMHelper.getInstance().parseJsonInfo(context, openParams);
            } catch (JSONException e) {

            }


        }
        // Region and IP from the server response are stored on the core singleton only when the
        // keys are present.
        if (onlineConfig.has("region")) {
            String region = onlineConfig.optString("region");
            BranelinSDKCore.getInstance().setRegion(region);
        }
        if (onlineConfig.has("ip")) {
            String ip = onlineConfig.optString("ip");
            BranelinSDKCore.getInstance().setIp(ip);
        }

        if (onlineConfig.has("sdk_params")) {
            JSONObject sdkParams = new JSONObject();
            try {
                sdkParams = onlineConfig.getJSONObject("sdk_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (sdkParams.has("appSharedConfig")) {
                try {
                    JSONObject appSharedConfig = sdkParams.getJSONObject("appSharedConfig");
                    SocialManager.getInstance().parseAppSharedData(appSharedConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only the first element of customer_urls is read. A missing customer_url or an empty
            // array throws, is caught, and leaves the earlier values in place.
            if (sdkParams.has("customer_urls")) {
                try {
                    JSONArray customerUrls = sdkParams.getJSONArray("customer_urls");
                    String customerUrl = customerUrls.getJSONObject(0).getString("customer_url");
                    CSerManager.setCustomerUrl(customerUrl);
                    OnlineParams.getInstance().setCustomerUrl(customerUrl);
                    // optBoolean gives false when "enable" is absent. Because this runs after
                    // open_params, it overrides customer_system_enable.
                    boolean enable = customerUrls.getJSONObject(0).optBoolean("enable");
                    CSerManager.setEnableCustomer(enable);
                    if (!TextUtils.isEmpty(customerUrl)) {
                        Uri uri = Uri.parse(customerUrl);
                        BranelinSDKCore.getInstance().setCustomerUrl(uri.getScheme() + "://" + uri.getHost());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParams.has("shareWeibo")) {
                try {
                    JSONArray shareWeiboJsonArray = sdkParams.getJSONArray("shareWeibo");
                    // Both share configs read only the first array element. An empty array throws
                    // and is caught.
                    JSONObject shareWeiboConfig = shareWeiboJsonArray.getJSONObject(0);
                    AppShareManager.getInstance().parseWeiboShareData(shareWeiboConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParams.has("shareXHS")) {
                try {
                    JSONArray shareXHSJsonArray = sdkParams.getJSONArray("shareXHS");
                    JSONObject shareXHSConfig = shareXHSJsonArray.getJSONObject(0);
                    AppShareManager.getInstance().parseXHSShareData(shareXHSConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParams.has("AccountContracts")) {  // 服务条款，删除协议，隐私政策
                try {
                    JSONArray accountContractsJsonArray = sdkParams.getJSONArray("AccountContracts");
                    // All three keys are read with getString, so a missing key throws before any
                    // URL is set. A blank value keeps the URL from open_params.
                    String termService = accountContractsJsonArray.getJSONObject(0).getString("termService")//服务条款
                            , privacyPolicy = accountContractsJsonArray.getJSONObject(0).getString("privacyContract")//隐私政策
                            , deleteAccount = accountContractsJsonArray.getJSONObject(0).getString("deleteContract");//删除协议

                    if (!StringUtil.isBlank(termService)) {
                        TermManager.getInstance().setUserPolicyURL(termService);
                    }
                    if (!StringUtil.isBlank(privacyPolicy)) {
                        TermManager.getInstance().setPrivacyPolicyURL(privacyPolicy);
                    }
                    if (!StringUtil.isBlank(deleteAccount)) {
                        TermManager.getInstance().setDeleteContractURL(deleteAccount);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParams.has("sls")) {
                try {
                    // SLS is set up from the sls object whenever the key is present. A non-object
                    // value is caught.
                    InternalInitUtil.initSLSSdk(context, sdkParams.getJSONObject("sls"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (sdkParams.has("ipv4Url")) {
                String ipv4Url = sdkParams.optString("ipv4Url");
                SDKIPv4InfoManager.getInstance().setIPv4Url(ipv4Url);
            }

            if (sdkParams.has("isDetailLog")) {
                String isDetailLog = sdkParams.optString("isDetailLog");
                // A blank value counts as "0". Only a value that parses to exactly 1 turns
                // detailed logging on. Non-numeric text throws, is caught, and leaves the setting
                // unchanged.
                if (StringUtil.isBlank(isDetailLog)) isDetailLog = "0";
                try {
                    ModuleAnalysis.enableLogDetailEvent(Integer.parseInt(isDetailLog) == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sdkParams.has("toutiaoSDKConfig")) {
                try {
                    JSONArray toutiaoSDKJsonArray = sdkParams.getJSONArray("toutiaoSDKConfig");
                    // The app id comes only from the first element, and an empty array is skipped
                    // without touching MarketManager.
                    if (toutiaoSDKJsonArray.length() > 0) {
                        String appId = toutiaoSDKJsonArray.getJSONObject(0).getString("appId");
                        MarketManager.setOnlineOceanAppId(appId);
                    }
                } catch (JSONException e) {
                    LogUtil.e("get toutiao sdk config error:" + e);
                }
            }
        }

        // Everything from here on runs for every config, even an empty one.
        InternalInitUtil.initRetention(context);

        Map<String, Object> config = new HashMap<>();
        // Registers the Puid as a global property for ThinkingManager before initThirdPartySdks
        // calls ThinkingManager.initSDK.
        config.put("puid", Puid.getPuid(context));
        ThinkingManager.setStaticGlobalProperties(config);

        //加载taptap SDK
        TapTapNetLoginManager.getInstance().initTapTapSDK(context);

        //收集设备指纹信息
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener<FingerInfo>() {
            @Override
            public void onFinish(FingerInfo info) {
                LogUtil.d("FingerInfo---onFinish---idfa:" + info.getIdfa() + "---oaid:" + info.getOAId());
                // Attribution runs only when attribute_domestic is true, and its result is only
                // logged. It does not hold up the init chain.
                boolean attribute_domestic = SDKConfigManager.getInstance().getBooleanConfig("attribute_domestic", false, context);
                if (attribute_domestic) {
                    BranelinSDKCallback attributionCallback = new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError error) {
                            LogUtil.e("attribute", "attributeDataFailure:" + error.toString());
                        }

                        @Override
                        public void success(String result) {
                            LogUtil.i("attribute", "attributeDataSuccess:" + result);
                        }
                    };

                    // 获取归因数据
                    BranelinSDKCore.getInstance().startAttributeWithNew(context, false, attributionCallback);
                }
                // The idfa header is added only after fingerprinting, so requests sent before this
                // point do not carry it.
                HeaderManager.getInstance().putHeader("idfa", info.getIdfa());

                // When the update module is supported, the chain goes on only through
                // onAnnouncementUnRefresh. onAnnouncementNeedToRefresh does nothing, so in that
                // case neither the listener nor the task callback is called from here.
                if (AppUtils.isSupportUpdateModule()) {
                    //更新模块检测
                    EventBus.getDefault().post(new SDKEventBusMsgInfo(
                            SubSDKEventBusMsgType.CHECK_UPDATE,
                            new CheckAnnouncementInfo(context, configData,
                                    new AnnouncementCheckCallback() {
                                        @Override
                                        public void onAnnouncementUnRefresh() {
                                            //更新模块不更新时
                                            //初始化以下模块
                                            initThirdPartySdks(configData, context, listener);
                                        }

                                        @Override
                                        public void onAnnouncementNeedToRefresh() {
                                        }

                                    })));
                } else {
                        // Without the update module, the channel SDK step runs straight from the
                        // fingerprint callback.
                        initThirdPartySdks(configData, context, listener);

                }



            }
        });



    }

    /**
     * Sets up the activation-code module and analytics, then takes exactly one of three branches:
     * the Qoo package, the market-group channel, or an immediate success. The two channel branches
     * cast the context to Activity, so there it must be an Activity.
     */
    private void initThirdPartySdks(String configData, Context context, OnlineParamInitListener onlineParamInitListener){
        // 初始化激活码sdk模块
        ActiveCodeManager.getInstance().init(configData, context);
        ThinkingManager.initSDK(context);

        if(QooSDKManager.getInstance().isQooPackage(context)){
            QooSDKManager.getInstance().initSDK( (Activity) context, new OnCommonListener() {
                @Override
                public void onFailed(BranelinCoreError error) {
                    if(onlineParamInitListener!=null){
                        // The Qoo error's domain code is used both as the error code and as the
                        // domain code, under the client error domain.
                        BranelinSDKError err = BranelinSDKError.newBuilder(error.getDomainCode())
                                .setDomainCode(error.getDomainCode())
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setDomainMessage(error.getDomainMessage())
                                .build();
                        onlineParamInitListener.onFail(err);
                    }
                }

                @Override
                public void onSuccess(String result) {

                    if(onlineParamInitListener!=null){
                        onlineParamInitListener.onSucceed();
                    }
                }
            });
        }
        else if(AppUtils.isMarketGroupChannel()){
            JodoGroupSDK.getInstance().initSDK((Activity)context, new com.jodo.market_group_sdk.listener.OnCommonListener() {
                public void onFailed(SDKErrorInfo error) {
                    if(onlineParamInitListener!=null){
                        // Market-group failures use code -1 with the system error domain. The
                        // channel's own code and message go into the domain fields.
                        BranelinSDKError err = BranelinSDKError.newBuilder(-1)
                                .setErrorDomain("SDKErrorDomainSDKSystem")
                                .setDomainCode(error.getErrorCode())
                                .setDomainMessage(error.getErrorMsg())
                                .build();
                        onlineParamInitListener.onFail(err);
                    }
                }
                public void onSuccess(String result) {

                    if(onlineParamInitListener!=null){
                        onlineParamInitListener.onSucceed();
                    }
                }
            });
        }
        else{
            // Builds with no channel SDK succeed here as soon as analytics and the activation-code
            // module have been set up.
            if(onlineParamInitListener!=null){
                onlineParamInitListener.onSucceed();
            }
        }
    }




    @Override
    public String getTaskName() {
        return "CmdSdkInit";
    }
}
