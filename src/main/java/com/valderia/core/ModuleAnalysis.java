package com.valderia.core;

import com.valderia.core.func.analysis.comman.AnalyzeManager;
import com.valderia.core.func.analysis.comman.EventInjectManager;

import java.util.Map;

/**
 * Facade through which the SDK's modules log their own analytics events.
 */
public class ModuleAnalysis {

    public static void logCustomEvent(String eventName, Map params) {
        AnalyzeManager.getInstance().onCustomEvent(eventName, params);
    }

    /**
     * instantly: upload right after the event is stored.
     */
    public static void logCustomEvent(String eventName, Map params, boolean instantly) {
        if (instantly) {
            AnalyzeManager.getInstance().onCustomEventInstantly(eventName, params);
        } else {
            AnalyzeManager.getInstance().onCustomEvent(eventName, params);
        }
    }

    /**
     * Sent only while detail logging is enabled (online param, see enableLogDetailEvent).
     */
    public static void logDetailEvent(String eventName, Map params) {
        AnalyzeManager.getInstance().onDetailEvent(eventName, params);
    }

    public static void enableLogDetailEvent(boolean enable) {
        AnalyzeManager.getInstance().enableLogDetailEvent(enable);
    }

    /**
     * Adds each entry to the params of every event sent from now on.
     */
    public static void setGlobalParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            EventInjectManager.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A user id that the game sets for analytics. Nothing in the SDK sets one, so this is null and
     * callers fall back to the account id.
     */
    public static String getCustomUid() {
        return null;
    }
}
