package com.valderia.core.utils.text;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Top-level keys of a JSON object text with their values as strings (nested values as JSON
     * text). Blank or invalid text gives an empty map.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isBlank(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The value as a string, or defaultValue when the key is missing or null.
     */
    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }
}
