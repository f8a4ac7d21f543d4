/*
 * Carries an event name and a raw Map for an event-logging task. It passes null to
 * BaseTaskStartInfo, so it holds no context, and both values are fixed at construction.
 */
package com.branelin.sdk.commond.Info;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

public class LogAnalyzeEventStartInfo extends BaseTaskStartInfo{

    Map map;
    String eventName;

    public LogAnalyzeEventStartInfo( String eventName, Map map) {
        super(null);
        this.map = map;
        this.eventName = eventName;
    }


    public String getEventName() {
        return eventName;
    }

    public Map getMap() {
        return map;
    }
}
