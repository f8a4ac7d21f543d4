package com.valderia.core.event_bus;

/**
 * A message on the SDK's event bus: a type code (SDKEventBusMsgType and its module
 * counterparts) and an optional payload whose class depends on the type.
 */
public class SDKEventBusMsgInfo {
    private final int msgType;
    private final Object object;

    public SDKEventBusMsgInfo(int msgType) {
        this(msgType, null);
    }

    public SDKEventBusMsgInfo(int msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject() {
        return object;
    }
}
