package com.branelin.sdk.base;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Start-up steps of SDK init (CmdSdkinit) that have no manager of their own.
 */
public class InternalInitUtil {

    private static final String retentionPrefName = "init_retention_pre";
    private static final String keyFirstInitDay = "first_init_day";

    private InternalInitUtil() {
    }

    /**
     * The online "sls" settings are for Aliyun's log service (SLS). This build has no SLS client,
     * so they are only logged.
     */
    public static void initSLSSdk(Context context, JSONObject slsConfig) {
        LogUtil.i("SLS upload is not part of this build, sls params: " + slsConfig);
    }

    /**
     * App-start retention, the twin of the login retention events: the first init stores its day
     * (yyyyMMdd, device time zone); an init 1, 2 or 6 days later logs retentionDay1, retentionDay3
     * or retentionDay7, each at most once.
     */
    public static void initRetention(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = sdf.format(new Date());
        String firstDay = PreferencesUtil.getString(context, retentionPrefName, keyFirstInitDay, null);
        if (StringUtil.isBlank(firstDay)) {
            PreferencesUtil.putString(context, retentionPrefName, keyFirstInitDay, today);
            return;
        }
        long days;
        try {
            // Rounded, so a day with a daylight-saving change still counts as one.
            days = Math.round((sdf.parse(today).getTime() - sdf.parse(firstDay).getTime()) / 86400000.0);
        } catch (ParseException e) {
            LogUtil.e("initRetention: " + e);
            return;
        }
        String eventName = null;
        if (days == 1) {
            eventName = "retentionDay1";
        } else if (days == 2) {
            eventName = "retentionDay3";
        } else if (days == 6) {
            eventName = "retentionDay7";
        }
        if (eventName != null && !PreferencesUtil.getBoolean(context, retentionPrefName, eventName, false)) {
            PreferencesUtil.putBoolean(context, retentionPrefName, eventName, true);
            BranelinSDKEvents.logCustomEvent(eventName, null);
        }
    }
}
