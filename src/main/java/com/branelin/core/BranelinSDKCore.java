package com.branelin.core;

import android.app.Activity;
import android.content.Context;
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
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.SubSDKConfigManager;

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
        SEAttributeSDK.getInstance().start(context, new BranelinCoreCallback<String>() {
            @Override
            public void success(String data) {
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
        });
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
