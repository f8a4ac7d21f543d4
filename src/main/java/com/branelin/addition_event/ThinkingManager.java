package com.branelin.addition_event;

import android.content.Context;

import cn.thinkingdata.analytics.TDAnalytics;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.data.SubConfigName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ThinkingData analytics, used when the config file names its project ("thinking_appid") and
 * receiver ("thinking_serverUrl"). Global properties and the login account may be set before
 * initSDK; they are handed to ThinkingData when it starts.
 */
public class ThinkingManager {

    private static final Map<String, Object> staticGlobalProperties = new HashMap<>();
    private static String loginAccountId;
    private static boolean initialized;

    /**
     * True once initSDK has started ThinkingData.
     */
    public static synchronized boolean isSupportThinking() {
        return initialized;
    }

    /**
     * Starts ThinkingData once; does nothing when the config lacks the app id or server URL.
     */
    public static synchronized void initSDK(Context context) {
        if (initialized) {
            return;
        }
        String appId = SDKConfigManager.getInstance().getStringConfig(SubConfigName.KEY_THINKING_APP_ID, context);
        String serverUrl = SDKConfigManager.getInstance().getStringConfig(SubConfigName.KEY_THINKING_SERVER_URL, context);
        if (StringUtil.isBlank(appId) || StringUtil.isBlank(serverUrl)) {
            LogUtil.d("addition_event", "ThinkingData is not configured");
            return;
        }
        TDAnalytics.init(context, appId, serverUrl);
        TDAnalytics.setSuperProperties(new JSONObject(staticGlobalProperties));
        if (loginAccountId != null) {
            TDAnalytics.login(loginAccountId);
        }
        initialized = true;
    }

    /**
     * Properties sent with every event; later values replace earlier ones of the same key.
     */
    public static synchronized void setStaticGlobalProperties(Map<String, Object> properties) {
        staticGlobalProperties.putAll(properties);
        if (initialized) {
            TDAnalytics.setSuperProperties(new JSONObject(properties));
        }
    }

    public static synchronized void setLoginAccountId(String accountId) {
        loginAccountId = accountId;
        if (initialized) {
            TDAnalytics.login(accountId);
        }
    }

    public static synchronized void logout() {
        loginAccountId = null;
        if (initialized) {
            TDAnalytics.logout();
        }
    }

    public static synchronized void sendNormalCustomEvent(String eventName, Map<String, Object> params) {
        if (initialized) {
            TDAnalytics.track(eventName, new JSONObject(params));
        }
    }
}
