package com.valderia.core.func.analysis;

import android.content.Context;

import com.valderia.core.func.analysis.comman.AnalyzeManager;
import com.valderia.core.func.analysis.comman.EventInjectManager;
import com.valderia.core.func.analysis.config.GlobalSettingImpl;
import com.valderia.core.func.analysis.lifecycle.HeartbeatHandler;
import com.valderia.core.func.analysis.lifecycle.SingleTonFactory;

import java.util.Map;

/**
 * Facade of the SDK's own analytics ("light_client_log"). Events logged before init are kept and
 * sent once init has run.
 */
public class JMData {
    public static final String TAG = "JMData";

    /**
     * Stores the settings, then starts storage, the server-time fetch and the upload of events.
     */
    public static void init(Context context, JMConfiguration configuration) {
        GlobalSettingImpl.getInstance().inject(context, configuration);
        AnalyzeManager.sdkInitialized(context);
    }

    public static void onEvent(String eventName, Map params) {
        AnalyzeManager.getInstance().onCustomEvent(eventName, params);
    }

    /**
     * Activity resume/pause of the game: starts or ends the session (game_start / game_end) and
     * the online-time heartbeat.
     */
    public static void onResume() {
        SingleTonFactory.getAppLifeHelper().onResume();
    }

    public static void onPause() {
        SingleTonFactory.getAppLifeHelper().onPause();
    }

    /**
     * Turns on the daily online-time limits (anti-addiction) for the signed-in account.
     */
    public static void onlineLimit() {
        HeartbeatHandler.getInstance().onlineLimit();
    }

    /**
     * Total online time of this install, in seconds.
     */
    public static long getOnlineTime() {
        return HeartbeatHandler.getInstance().getDuration();
    }

    /**
     * Adds a param to every event sent from now on.
     */
    public static void setGlobalParam(String key, Object value) {
        EventInjectManager.add(key, value);
    }

    public static void removeGlobalParam(String key) {
        EventInjectManager.remove(key);
    }
}
