package com.branelin.core.transform;

import org.json.JSONObject;

import java.util.Map;

/**
 * A source that BranelinTransMaker copies into a target: plain values by key, and values that
 * JSON cannot carry (objects as they are) by key. Either may be null.
 */
public interface BranelinTransformSourceAction {

    JSONObject getCommonData();

    Map<String, Object> getComplexData();
}
