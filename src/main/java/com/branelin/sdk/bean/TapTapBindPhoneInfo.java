package com.branelin.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Whether TapTap players are asked to bind a phone, from the server's TapTap bind config:
 * {"enable": bool, "force": bool, "show_path": "实名前" | ...}. force means the bind screen
 * cannot be skipped; show_path says when it shows.
 */
public class TapTapBindPhoneInfo {
    private boolean enable;
    private boolean force;
    private String show_path;

    public boolean isEnable() {
        return enable;
    }

    public boolean isForce() {
        return force;
    }

    public String getShowPath() {
        return show_path;
    }

    /**
     * Null when the text is empty or not such an object.
     */
    public static TapTapBindPhoneInfo fromJson(String json) {
        try {
            return new Gson().fromJson(json, TapTapBindPhoneInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
