/*
 * Deprecated static reader for the SDK config JSON stored in the app's assets. Every getter goes
 * through loadSdkConfig, which reads the asset once and caches the parsed object in sdkConfigJson.
 * If reading fails, an empty object is cached instead, so later lookups return defaults without
 * reading again. The extern_info entry holds a nested JSON string, which is parsed on request
 * unless setExternalObject supplied an object. The remaining methods build publish and SDK info
 * for requests, taking the distributor from the core config manager.
 */
package com.branelin.sdk.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SDKConfigManager {
    /**
     * Source-retention holder for config key strings. The constants are plain strings and are also
     * used directly as keys, for example KEY_EXTERN_INFO in getExternalInfo.
     */
    @Deprecated
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigName {

        String KEY_APPSFLYER_KEY = "appsflyer_dev_key";

        String KEY_FACEBOOK_APPID = "facebook_appid";

        String KEY_FACEBOOK_APPLINK = "enable_facebook_applink";

        String KEY_ENABLE_ATTRIBUTE = "attribute_domestic";

        String KEY_TOUTIAO_MOBILE_APPID = "toutiao_mobile_appid";

        String KEY_TOUTIAO_APPNAME = "toutiao_appname";

        String KEY_TOUTIAO_CHANNEL = "toutiao_channel";

        String KEY_QQ_APPID = "qq_appid";

        String KEY_WECHAT_APPID = "wechat_appid";

        String KEY_ENABLE_FIREBASE = "enable_firebase";

        String KEY_GOOGLE_PLAY_PUBLIC_KEY = "google_play_public_key";

        String KEY_GOOGLE_PLAY_GAMES_CLIENT_ID = "google_play_games_client_id";

        String KEY_AF_COLLECT_ANDROID_ID = "af_collect_android_id";

        String KEY_AF_OUT_OF_STORE = "af_out_of_store";

        String KEY_DISABLE_PURCHASE = "disable_purchase";

        String KEY_DISABLE_LOGIN = "disable_login";

        String KEY_CUSTOMER_HOST = "customer_host";


        String KEY_ENABLE_CUSTOM_ACTIVITY = "none_custom_activity";

        String KEY_LOG_SDK_EVENT = "log_sdk_event";


        String KEY_EXTERN_INFO = "extern_info";

        String KEY_GAMEID = "game_id";

        String KEY_PUBLISHER = "publisher";

        String KEY_REPACKAGE_TASK_ID = "repackage_task_id";

        String KEY_SDK_HOST = "sdk_host";

        String KEY_ANALYZE_HOST = "analyze_host";

        String KEY_SHOW_AGREE_PAGE = "show_agree_page";

        String KEY_SERVE_STATE = "announcement_open";

        String KEY_ANALYZE_FLOW = "analyze_flow";

        String KEY_APP_SHARE_CONFIG_ERROR_TITLE = "app_share_config_error_title";

        String KEY_BUGLY_APPID = "bugly_app_id";

        String KEY_OPPO_APPKEY = "oppo_appkey";

        String KEY_OPPO_APPSECRET = "oppo_appsecret";

        String KEY_OPPO_APPAPPSECRET = "oppo_app_secret";

        String KEY_MEIZU_APPID = "meizu_appid";

        String KEY_MEIZU_APPKEY = "meizu_appkey";

        String KEY_VIVO_APPID = "vivo_appid";

        String KEY_MI_APPID = "xiaomi_appid";

        String KEY_MI_APPKEY = "xiaomi_appkey";


        String KEY_OCEAN_APP_ID = "ocean_app_id";

        String KEY_MOBILE_ATAUTH = "mobile_atauth_key";


        String KEY_ENABLE_HMS = "enable_hms";

        String KEY_ENABLE_HUAWEI_CHANNEL = "enable_huawei_channel";

        String KEY_ADS_HOST = "ads_host";

        String KEY_MARKET_SDK = "market_sdk";

        String KEY_AD_TAG = "ad_tag";
    }


    /**
     * Returns defaultValue when the config is unavailable, when the key is absent or its value
     * cannot be read as a boolean, or when any exception occurs.
     */
    public static boolean getBooleanngConfig(String key, boolean defaultValue, Context context) {
        try {
            JSONObject configJson = loadSdkConfig(context);
            if (configJson == null) {
                return defaultValue;
            }
            return configJson.optBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns false when there is no extern info, or when the key is absent or not a boolean.
     */
    public static boolean getExternBooleanConfig(String key, Context context) {
        JSONObject extInfo = getExternalInfo(context);
        if (extInfo == null) {
            return false;
        }
        try {
            return extInfo.optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an empty string when there is no extern info or the key is absent, since optString
     * defaults to "".
     */
    public static String getExternStringConfig(ConfigName key, Context context) {
        JSONObject extInfo = getExternalInfo(context);
        if (extInfo == null) {
            return "";
        }
        try {
            return extInfo.optString(key.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * loadSdkConfig always ends with a non-null object, so this prints "{}" when the asset could
     * not be read.
     */
    public static String getOriginSDKInfoByJson(Context context) {
        JSONObject sdkInfo = loadSdkConfig(context);
        return sdkInfo.toString();
    }

    public static JSONObject getPublishInfoJson(Context context) {
        return new JSONObject(getPublishInfoMap(context));
    }

    /**
     * The publisher comes from the asset config; the distributor comes from the core config
     * manager.
     */
    public static Map<String, Object> getPublishInfoMap(Context context) {
        Map<String, Object> map = new HashMap();
        map.put("publisher", getStringConfig("publisher", context));
        map.put("distributor", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
        return map;
    }

    public static String getRepackageTaskId(Context context) {
        return getStringConfig("repackage_task_id", context);
    }

    /**
     * A missing key gives an empty string from optString, not null.
     */
    public static String getStringConfig(String key, Context context) {
        JSONObject configJson = loadSdkConfig(context);
        if (configJson == null) {
            return null;
        }
        return configJson.optString(key);
    }

    /**
     * Both an empty and a whitespace-only value fall back to defaultValue.
     */
    public static String getStringConfig(String key, Context context, String defaultValue) {
        String value = getStringConfig(key, context);
        if (!StringUtil.isBlank(value)) {
            return value;
        }
        return defaultValue;
    }

    /**
     * A null context passes the check. Otherwise game_id, publisher and the final distributor must
     * all be non-blank, for example a blank publisher makes the result false.
     */
    public static boolean isSDKConfigFileValidate(Context context) {
        String gameid;
        String publisher;
        String distributor;
        if (context == null) {
            // nothing to check, set pass
            return true;
        }
        gameid = getStringConfig("game_id", context);
        if (StringUtil.isBlank(gameid)) return false;
        publisher = getStringConfig("publisher", context);
        if (StringUtil.isBlank(publisher)) return false;
        distributor = com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context);
        if (StringUtil.isBlank(distributor)) return false;

        return true;

    }

    /**
     * Set only through setExternalObject. When it is null, getExternalInfo parses the extern_info
     * string again on each call and does not store the result.
     */
    private static JSONObject externalObject;


    private static JSONObject getExternalInfo(Context context) {
        if (externalObject != null) {
            return externalObject;
        }
        // extern_info is stored as a JSON string inside the config. A blank value or one that
        // cannot be parsed yields null.
        String string = getStringConfig(ConfigName.KEY_EXTERN_INFO, context);
        if (StringUtil.isBlank(string)) {
            return null;
        }
        try {
            JSONObject externJson = new JSONObject(string);
            return externJson;
        } catch (Exception e) {
            return null;
        }

    }

    public static void setExternalObject(JSONObject externalObject) {
        SDKConfigManager.externalObject = externalObject;
    }


    /**
     * Checks the cache outside and inside the class lock, so only the first caller reads the asset
     * while later callers return the cached object.
     */
    private static JSONObject loadSdkConfig(Context context) {
        if (sdkConfigJson != null) {
            return sdkConfigJson;
        }
        synchronized (SDKConfigManager.class) {
            if (sdkConfigJson != null) {
                return sdkConfigJson;
            }
            LogUtil.e("testLoggetPropertyContent");
            InputStream inputStream = null;
            try {
                AssetManager assetManager = context.getAssets();
                // First tries the exact configured file name. Any failure, including a null
                // context, is swallowed and leaves inputStream null, which triggers the prefix
                // search below.
                inputStream = assetManager.open(com.valderia.core.config.SDKConfigManager.getInstance().getConfigFileName());
            } catch (Throwable e) {
            }
            try {
                if (inputStream == null) {
                    // fall back to the first asset whose name starts with the config file name
                    AssetManager assetManager = context.getAssets();
                    // list("") returns the names at the root of the assets directory.
                    String[] list = assetManager.list("");
                    assetManager = context.getAssets();
                    list = assetManager.list("");
                    String cn = null;
                    // The first asset name that starts with the configured name wins. For example,
                    // a configured name "conf" matches an asset "conf_v2".
                    for (String s : list) {
                        if (s.startsWith(com.valderia.core.config.SDKConfigManager.getInstance().getConfigFileName())) {
                            cn = s;
                            break;
                        }
                    }
                    if (cn == null) {
                        LogUtil.e("djtest not found configFile");
                        // Jumps to the catch below, which caches an empty object.
                        throw new Exception("not found configFile");
                    }
                    assetManager = context.getAssets();
                    inputStream = assetManager.open(cn);
                }
                // Lines are joined without separators, so the content is parsed as one line; the
                // reader uses the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String str = null;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                String content = sb.toString();
                sdkConfigJson = new JSONObject(content);
                LogUtil.e("testLoggetPropertyContent finish:" + content);
            } catch (Exception e) {
                LogUtil.e("testLoggetPropertyContent error");
                e.printStackTrace();
                // Caching an empty object means a failed load is not retried; later getters then
                // return their empty or default values.
                sdkConfigJson = new JSONObject();
            } finally {
                // Closes whichever stream was opened, from either the exact name or the prefix
                // match.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return sdkConfigJson;
    }


    private static JSONObject sdkConfigJson;

    /**
     * If a put throws, the fields added so far are still returned.
     */
    public static JSONObject getSDKInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", getStringConfig("game_id", context));
            json.put("publisher", getStringConfig("publisher", context));
            json.put("distributor", com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the single name and version map in a one-element array.
     */
    public static JSONArray getSdkInfoParamJson() {
        JSONArray array = new JSONArray();
        array.put(new JSONObject(getSdkInfoParamMap()));
        return array;
    }

    public static Map<String, Object> getSdkInfoParamMap() {
        Map<String, Object> map = new HashMap();
        map.put("name", "BRANELIN_SDK");
        map.put("version", "1.0.19");
        return map;
    }


}
