// Stand-in for TopOn (AnyThink) ad mediation SDK: records the init state; no ad network is started.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {

    private static final Map<String, Object> customMap = new HashMap<>();
    private static String appId;
    private static String appKey;
    private static boolean initialized;
    private static boolean started;
    private static boolean networkLogDebug;

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static synchronized void initCustomMap(Map<String, Object> map) {
        customMap.clear();
        if (map != null) {
            customMap.putAll(map);
        }
    }

    public static synchronized void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        initialized = true;
    }

    public static synchronized void start() {
        started = initialized;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /**
     * The real SDK logs which ad networks are integrated; here only the init state.
     */
    public static synchronized void integrationChecking(Context context) {
        android.util.Log.i("anythink", "stand-in ATSDK: appId=" + appId + " appKey=" + appKey + " initialized=" + initialized
                + " started=" + started + " networkLogDebug=" + networkLogDebug + " customMap=" + customMap);
    }
}
