/*
 * Keeps a static ConcurrentHashMap of parameters that AnalyzeManager.sendToService adds to every
 * event it sends.
 */
package com.valderia.core.func.analysis.comman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventInjectManager {
    private static final Map<String, Object> globalParams = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or value throws
     * NullPointerException.
     */
    public static void add(String key, Object value) {
        globalParams.put(key, value);
    }

    public static void addGlobalParams(Event event) {
        if (event == null) {
            return;
        }
        event.add(globalParams);
    }

    /**
     * Returns false only when removal throws, as for a null key; removing an absent key still
     * returns true.
     */
    public static boolean remove(String key) {
        try {
            globalParams.remove(key);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
