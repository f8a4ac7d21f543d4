// Stand-in for Facebook App Events: there is no Facebook analytics service here, so each event goes to the device log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final AppEventsLogger instance = new AppEventsLogger();

    public static AppEventsLogger newLogger(Context context) {
        return instance;
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", eventName + " " + parameters);
    }
}
