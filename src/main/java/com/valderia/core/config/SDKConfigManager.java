package com.valderia.core.config;

import android.content.Context;

import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance access to the SDK config file (the asset named by getConfigFileName()). Loading,
 * caching and validation live in the static com.branelin.sdk.config.SDKConfigManager, which this
 * class reads through.
 */
public class SDKConfigManager {

    /**
     * Channel from the APK signing block (CmdAppinit); when set it wins over the config's
     * "distributor".
     */
    private static String jodoChannel;

    protected SDKConfigManager() {
    }

    public static SDKConfigManager getInstance() {
        return Instance.instance;
    }

    public static void setJodoChannel(String channel) {
        jodoChannel = channel;
    }

    public static void setExternalObject(JSONObject externalObject) {
        com.branelin.sdk.config.SDKConfigManager.setExternalObject(externalObject);
    }

    public String getConfigFileName() {
        return "branelin_sdk_config.json";
    }

    /**
     * A copy of the whole config; an empty object when the file is missing or unreadable.
     */
    public JSONObject getPropertyContent(Context context) {
        try {
            return new JSONObject(com.branelin.sdk.config.SDKConfigManager.getOriginSDKInfoByJson(context));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A missing key gives "".
     */
    public String getStringConfig(String key, Context context) {
        return com.branelin.sdk.config.SDKConfigManager.getStringConfig(key, context);
    }

    /**
     * A missing or blank value gives defaultValue.
     */
    public String getStringConfig(String key, Context context, String defaultValue) {
        return com.branelin.sdk.config.SDKConfigManager.getStringConfig(key, context, defaultValue);
    }

    public boolean getBooleanConfig(String key, boolean defaultValue, Context context) {
        return com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig(key, defaultValue, context);
    }

    /**
     * The channel set by setJodoChannel, else the config's "distributor" ("" when missing).
     */
    public String getFinalDistributor(Context context) {
        if (!StringUtil.isBlank(jodoChannel)) {
            return jodoChannel;
        }
        return getStringConfig("distributor", context);
    }

    /**
     * game_id, publisher and the final distributor must all be set.
     */
    public boolean isSDKConfigFileValidate(Context context) {
        return com.branelin.sdk.config.SDKConfigManager.isSDKConfigFileValidate(context);
    }

    private static class Instance {
        static SDKConfigManager instance = new SDKConfigManager();
    }
}
