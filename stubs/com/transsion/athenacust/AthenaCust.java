// Stand-in for Transsion Athena analytics: one custom event, recorded and logged when submitted.
package com.transsion.athenacust;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AthenaCust {

    static final List<String> submitted = new ArrayList<>();
    private final String eventName;
    private final int appId;
    private Bundle data;

    public AthenaCust(String eventName, int appId) {
        this.eventName = eventName;
        this.appId = appId;
    }

    public AthenaCust trackCommon(Bundle data, Bundle extra) {
        this.data = data;
        return this;
    }

    /**
     * Only kept in submitted and logged here, while the real Athena SDK uploads the event.
     */
    public void submit() {
        String event = "app " + appId + " event " + eventName + " " + data;
        synchronized (submitted) {
            submitted.add(event);
        }
        Log.i("AthenaCust", event);
    }
}
