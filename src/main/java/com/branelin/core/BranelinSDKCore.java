package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.IPublic;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.Info.ExitGameFinishMessage;
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityOnResume;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdChangLanguage;
import com.branelin.sdk.commond.task.CmdExitGame;
import com.branelin.sdk.commond.task.CmdFetchIPv4Info;
import com.branelin.sdk.commond.task.CmdGetBanner;
import com.branelin.sdk.commond.task.CmdGetWebLoginLink;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.commond.task.CmdViHubIdentify;
import com.branelin.sdk.commond.task.CmdViHubIdentifyQuery;
import com.branelin.sdk.config.SDKIPv4InfoManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's facade for the game, and the holder of the values SDK init learns from the server.
 */
public class BranelinSDKCore implements IPublic {

    private static final BranelinSDKCore instance = new BranelinSDKCore();

    /** The server's region from the online params; "" until they arrive. */
    private String region = "";
    private String ip;
    /** scheme://host of the customer-service URL from the online params. */
    private String customerUrl;
    private String mActivateCode;
    /**
     * Server time in ms (as text) and the elapsedRealtime() at which it was taken, so that
     * timestamp + (elapsedRealtime() - deviceBootToNowTime) is the current server time. Until the
     * online params arrive, both are the local clocks at start.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis());
    private long deviceBootToNowTime = SystemClock.elapsedRealtime();
    /** The language the game chose for the SDK's screens ("zh-Hans", "ja", ...); null: the device's. */
    private String targetLanguage;
    /** The post-login popup config (CmdLoggedConfig); null until fetched. */
    private CmdLoggedConfig.LoggedConfigBean mloggedConfigBean;

    private BranelinSDKCore() {
    }

    public static BranelinSDKCore getInstance() {
        return instance;
    }

    /**
     * Starts the SDK: app init (CmdAppinit), then SDK init (CmdSdkinit) with the game's
     * configuration ("gameContentVersion", "custom"). Call it from the game's first Activity;
     * the callback gets "CmdSdkInitFinish" once init has succeeded.
     */
    public void init(final Activity activity, final Map<String, Object> configuration, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdAppinit.class, new AppinitInfo(activity, null), (TaskResult<AppinitFinishMessage> appinit) -> {
            if (appinit.isError()) {
                report(appinit, null, callback);
                return;
            }
            BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(activity, configuration),
                    (TaskResult<SdkinitFinishMessage> r) -> report(r, r.isFinish() ? r.getFinishResult().getMsg() : null, callback));
        });
    }

    /** Forward the game Activity's onResume. */
    public void onResume(Activity activity) {
        BaseTask.runTask(CmdActivityOnResume.class, new BaseTaskStartInfo(activity), null);
    }

    /** Forward the game Activity's onPause. */
    public void onPause(Activity activity) {
        BaseTask.runTask(CmdActivityOnPause.class, new BaseTaskStartInfo(activity), null);
    }

    /** Forward the game Activity's onActivityResult (sign-in and share results). */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseTask.runTask(CmdActivityResult.class, new ActivityResultInfo(activity)
                .setRequestCode(requestCode).setResultCode(resultCode).setData(data), null);
    }

    /**
     * Switches the SDK's screens to a language: "zh-Hans", "zh-Hant", "ja", "ko", "th", "vi",
     * "es", anything else English. The callback gets the locale tag stored ("ja-JP", ...).
     */
    public void setLanguage(Context context, String language, final BranelinSDKCallback<String> callback) {
        targetLanguage = language;
        BaseTask.runTask(CmdChangLanguage.class, new LanguageStartInfo(context, language),
                (TaskResult<Object> r) -> report(r, (String) r.getFinishResult(), callback));
    }

    /** The channel's exit dialog (OPPO, VIVO; other channels finish at once); the callback hears the player's choice. */
    public void exitGame(Activity activity, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdExitGame.class, new BaseTaskStartInfo(activity),
                (TaskResult<ExitGameFinishMessage> r) -> report(r, r.isFinish() ? r.getFinishResult().getMsg() : null, callback));
    }

    /** Reports the player's role to the channel platform (OPPO, VIVO); waits for SDK init. */
    public void reportRoleInfo(BranelinSDKRoleInfo roleInfo, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdReportRoleInfo.class, roleInfo,
                (TaskResult<RoleLoadFinishMessage> r) -> report(r, r.isFinish() ? r.getFinishResult().getMsg() : null, callback));
    }

    /**
     * Fetches the post-login popup config for the character last reported through
     * BranelinSDKEvents.logPlayerInfo, and keeps it for getMloggedConfigBean().
     */
    public void fetchLoggedConfig(Context context, final BranelinSDKCallback<CmdLoggedConfig.LoggedConfigBean> callback) {
        new CmdLoggedConfig().getLoggedConfig(new CharacterStartInfo(context), coreCallback(new BranelinSDKCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean bean) {
                mloggedConfigBean = bean;
                if (callback != null) {
                    callback.success(bean);
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        }));
    }

    /** Whether the banner shows for the last reported character in the game's scene. */
    public void fetchBannerState(Context context, String cpScene, final BranelinSDKCallback<Boolean> callback) {
        CharacterStartInfo info = new CharacterStartInfo(context);
        info.setCpScene(cpScene);
        BaseTask.runTask(CmdGetBanner.class, info, (TaskResult<Boolean> r) -> report(r, r.getFinishResult(), callback));
    }

    /** The link that signs the last reported character in on the game's web page. */
    public void getWebLoginLink(Context context, String cpScene, final BranelinSDKCallback<GetWebLoginLinkFinishMessage> callback) {
        CharacterStartInfo info = new CharacterStartInfo(context);
        info.setCpScene(cpScene);
        BaseTask.runTask(CmdGetWebLoginLink.class, info,
                (TaskResult<GetWebLoginLinkFinishMessage> r) -> report(r, r.getFinishResult(), callback));
    }

    /**
     * Sends the player's identity to the VN identity hub. Only where VN anti-addiction is on
     * (online params); elsewhere nothing is sent and the callback is not called.
     */
    public void viHubIdentify(JSONObject identity, BranelinSDKCallback<Object> callback) {
        new CmdViHubIdentify().identify(identity, coreCallback(callback));
    }

    /** Asks the VN identity hub whether the player is identified; same condition as viHubIdentify. */
    public void viHubIdentifyQuery(BranelinSDKCallback<Object> callback) {
        new CmdViHubIdentifyQuery().query(coreCallback(callback));
    }

    /** The player's public IPv4 address and where it is (the online params' ipv4Url). */
    public void getIPv4Info(final BranelinSDKCallback<BranelinSDKIPv4Info> callback) {
        SDKIPv4InfoManager.getInstance().launchFetchIPv4Info(new CmdFetchIPv4Info.OnFetchIPv4InfoCallback() {
            @Override
            public void onSuccess(BranelinSDKIPv4Info ipv4Info) {
                if (callback != null) {
                    callback.success(ipv4Info);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /** A task's result to the game's callback: value on finish, the SDK or core error otherwise. */
    private static <T> void report(TaskResult<?> result, T value, BranelinSDKCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (result.isFinish()) {
            callback.success(value);
        } else {
            callback.failure(result.getErrorResult() != null ? result.getErrorResult()
                    : BranelinSDKError.parseBranelinCoreError(result.getBranelinCoreError()));
        }
    }

    private static <T> BranelinCoreCallback<T> coreCallback(final BranelinSDKCallback<T> callback) {
        return new BranelinCoreCallback<T>() {
            @Override
            public void success(T data) {
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(BranelinCoreError error) {
                if (callback != null) {
                    callback.failure(BranelinSDKError.parseBranelinCoreError(error));
                }
            }
        };
    }

    /**
     * The config file's game_id. A null context reads through the application context, and ""
     * comes back when there is none (reading the config without a context would spoil its cache).
     */
    public String getGameId(Context context) {
        if (context == null) {
            context = ApplicationContextHolder.get();
        }
        if (context == null) {
            return "";
        }
        return SubSDKConfigManager.getInstance().getStringConfig("game_id", context);
    }

    /** MD5 of the app's signing certificate. */
    public String getAsg5(Context context) {
        return AppUtils.getAppSignatureMD5(context);
    }

    /** SHA-1 of the app's signing certificate. */
    public String getAsg1(Context context) {
        return AppUtils.getAppSignatureSHA1(context);
    }

    /** SHA-256 of the app's signing certificate. */
    public String getAsg2(Context context) {
        return AppUtils.getAppSignatureSHA256(context);
    }

    /** Whether SDK init (CmdSdkinit) has succeeded. */
    public boolean isHasInit() {
        return CmdSdkinit.hadinitSucceed;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region == null ? "" : region;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    public void setmActivateCode(String activateCode) {
        this.mActivateCode = activateCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public long getDeviceBootToNowTime() {
        return deviceBootToNowTime;
    }

    public void setDeviceBootToNowTime(long deviceBootToNowTime) {
        this.deviceBootToNowTime = deviceBootToNowTime;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public CmdLoggedConfig.LoggedConfigBean getMloggedConfigBean() {
        return mloggedConfigBean;
    }

    /**
     * Starts attribution (SEAttributeSDK); enableImei lets it ask for the phone-state permission
     * to read the IMEI. The callback gets the attribution data.
     */
    public void startAttributeWithNew(Context context, boolean enableImei, final BranelinSDKCallback<String> callback) {
        SEAttributeSDK.getInstance().setEnableImei(enableImei);
        SEAttributeSDK.getInstance().start(context, coreCallback(callback));
    }

    /** Whether the user's privacy (consent) options can be changed: required for them by UMP. */
    public boolean canShowPrivacyOptionsForm(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Shows UMP's privacy options form, where the user can change their consent. */
    public void showPrivacyOptionsForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                LogUtil.e("showPrivacyOptionsForm: " + formError.getMessage());
            }
        });
    }
}
