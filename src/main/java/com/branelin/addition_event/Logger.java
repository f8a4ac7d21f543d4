package com.branelin.addition_event;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.data.SubConfigName;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one event to AppsFlyer, Firebase Analytics or Facebook App Events, as the config file
 * allows: AppsFlyer only when "appsflyer_dev_key" is set (CmdSdkinit starts it only then), Firebase
 * only when "enable_firebase" is true, Facebook unless "disable_facebook_log" is true. Params may
 * be null.
 */
public class Logger {

    private static final String TAG = "addition_event";

    public static void logAFEvent(Context context, String eventName, Map<String, ?> params) {
        if (StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("appsflyer_dev_key", context))) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        LogUtil.d(TAG, "AF event:" + eventName + " " + values);
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }

    public static void logFirebaseEvent(Context context, String eventName, Map<String, ?> params) {
        if (!SDKConfigManager.getInstance().getBooleanConfig(SubConfigName.KEY_ENABLE_FIREBASE, false, context)) {
            return;
        }
        LogUtil.d(TAG, "Firebase event:" + eventName + " " + params);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, toBundle(params));
    }

    public static void logFacebookEvent(Context context, String eventName, Map<String, ?> params) {
        if (SDKConfigManager.getInstance().getBooleanConfig(SubConfigName.KEY_DISABLE_FACEBOOK_LOG, false, context)) {
            return;
        }
        LogUtil.d(TAG, "Facebook event:" + eventName + " " + params);
        AppEventsLogger.newLogger(context).logEvent(eventName, toBundle(params));
    }

    /**
     * Whole numbers go in as long, other numbers as double, null values are left out and anything
     * else goes in as its text.
     */
    private static Bundle toBundle(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                bundle.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}
