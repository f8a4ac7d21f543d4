// Stand-in for ThinkingData analytics SDK (TDAnalytics): keeps the super properties and account, logs the events it is given; nothing is sent.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TDAnalytics {

    private static final String TAG = "TDAnalytics";
    static final JSONObject superProperties = new JSONObject();
    static final List<String> events = new ArrayList<>();
    static String accountId;

    /**
     * Only logs its arguments and sets nothing up; in the ThinkingData SDK, init creates the
     * instance that later tracking goes through.
     */
    public static void init(Context context, String appId, String serverUrl) {
        Log.i(TAG, "init " + appId + " " + serverUrl);
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.opt(key));
            } catch (JSONException e) {
                Log.e(TAG, "setSuperProperties " + e);
            }
        }
    }

    public static synchronized void login(String id) {
        accountId = id;
    }

    public static synchronized void logout() {
        accountId = null;
    }

    public static synchronized void track(String eventName, JSONObject properties) {
        String event = eventName + " " + properties + " account " + accountId + " super " + superProperties;
        events.add(event);
        Log.i(TAG, event);
    }
}
