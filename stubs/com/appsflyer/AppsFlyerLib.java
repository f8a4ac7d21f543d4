// Stand-in for AppsFlyer SDK (attribution): records that tracking was started and the events it is given; nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    final List<String> events = new ArrayList<>();
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = true;
        Log.i("AppsFlyerLib", "start for " + context.getPackageName());
    }

    /** Records and logs the event only; nothing is sent. */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        events.add(event);
        Log.i("AppsFlyerLib", "event " + event + (started ? "" : " (not started)"));
    }
}
