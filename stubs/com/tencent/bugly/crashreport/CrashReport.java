// Stand-in for Tencent Bugly (crash reports): records the app id and user id; no crash is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        Log.i("CrashReport", "init Bugly app " + appId + " debug=" + debug);
    }

    public static void setUserId(Context context, String userId) {
        CrashReport.userId = userId;
        Log.i("CrashReport", "Bugly app " + appId + " user " + userId);
    }
}
