// Stand-in for Transsion Athena analytics: records the setup, custom params and account; nothing is sent.
package com.transsion.ga;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AthenaAnalytics {

    private static final String TAG = "AthenaAnalytics";
    static final Map<String, Object> customParams = new HashMap<>();

    /**
     * Only logs here, while the real init starts Athena's event reporting.
     */
    public static void init(Context context, String channel, int appId, boolean debug, boolean enable) {
        Log.i(TAG, "init app " + appId + " channel " + channel + " debug=" + debug + " enable=" + enable);
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "debug=" + debug);
    }

    public static void setTest(boolean test) {
        Log.i(TAG, "test=" + test);
    }

    public static void enableFirstLaunchDelay(boolean enable) {
        Log.i(TAG, "firstLaunchDelay=" + enable);
    }

    /** The app's VAID, derived from the package name. */
    public static String getAppVAID(Context context, boolean create) {
        return UUID.nameUUIDFromBytes(("vaid:" + context.getPackageName()).getBytes()).toString();
    }

    public static synchronized void addCustomParams(String key, Object value) {
        customParams.put(key, value);
        Log.i(TAG, "custom param " + key + "=" + value);
    }

    public static synchronized void setAccount(short type, String account) {
        customParams.put("account_" + type, account);
        Log.i(TAG, "account " + type + "=" + account);
    }
}
