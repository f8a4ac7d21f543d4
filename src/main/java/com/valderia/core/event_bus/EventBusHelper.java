package com.valderia.core.event_bus;

import java.util.HashMap;
import java.util.Map;

public class EventBusHelper {
    /**
     * Message codes of one module are offsets from its base, so bases lie this far apart.
     */
    private static final int MODULE_RANGE = 1000;
    private static final Map<String, Integer> baseMsgTypes = new HashMap<>();

    /**
     * Each module name gets its own base the first time it asks (1000, 2000, ...) and the same one
     * afterwards, so the codes of different modules never meet.
     */
    public static synchronized int getBaseMsgType(String module) {
        Integer base = baseMsgTypes.get(module);
        if (base == null) {
            base = (baseMsgTypes.size() + 1) * MODULE_RANGE;
            baseMsgTypes.put(module, base);
        }
        return base;
    }
}
