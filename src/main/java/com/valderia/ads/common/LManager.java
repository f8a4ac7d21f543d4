package com.valderia.ads.common;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Log and init-event helper of the ads module.
 */
public class LManager {

    private static final String TAG = "LManager";

    /** Name of the running mediation, set by its configuration ("topon"). */
    public static String mediationType;

    /** Switched by BraneLinSDK.showDebugLog (the test tool); ilog prints only while it is on. */
    public static volatile boolean showLog;

    public static void ilog(String msg) {
        if (showLog) {
            LogUtil.i(TAG, msg);
        }
    }

    /**
     * The mediation SDK starts: logs the ads_init_start event with the mediation type.
     */
    public static void ErasuperInit() {
        ilog("ErasuperInit mediationType:" + mediationType);
        Map<String, Object> params = new HashMap<>();
        params.put("mediationType", mediationType);
        JMData.onEvent("ads_init_start", params);
    }

    /**
     * The mediation SDK is started with customMap as its user segment: logs the
     * ads_init_successful event with that segment and the mediation type.
     */
    public static void ErasuperInitSucc(Map<String, Object> customMap) {
        ilog("ErasuperInitSucc mediationType:" + mediationType + " customMap:" + customMap);
        Map<String, Object> params = new HashMap<>(customMap);
        params.put("mediationType", mediationType);
        JMData.onEvent("ads_init_successful", params);
    }
}
