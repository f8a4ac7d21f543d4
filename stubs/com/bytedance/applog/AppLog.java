// Stand-in for ByteDance AppLog (Ocean Engine): records the events it is given and logs them; nothing is sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    private static final AppLog INSTANCE = new AppLog();
    static final List<String> events = new ArrayList<>();

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        record("init app " + config.appId + " channel " + config.channel);
    }

    public static void setUserUniqueID(String id) {
        record("user " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event + " " + params);
    }

    /** Also used by the game helpers for their predefined events. */
    public static synchronized void record(String event) {
        events.add(event);
        Log.i("AppLog", event);
    }
}
