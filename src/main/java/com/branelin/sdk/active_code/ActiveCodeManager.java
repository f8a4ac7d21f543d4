package com.branelin.sdk.active_code;

import android.content.Context;

import com.valderia.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activation code the online config hands out (open_params "activate_code"), read when SDK
 * init has the online config. Empty when the config has none.
 */
public class ActiveCodeManager {

    private static final ActiveCodeManager instance = new ActiveCodeManager();

    private String activeCode = "";

    private ActiveCodeManager() {
    }

    public static ActiveCodeManager getInstance() {
        return instance;
    }

    /**
     * @param configData the online config as JSON text
     */
    public void init(String configData, Context context) {
        try {
            JSONObject openParams = new JSONObject(configData).optJSONObject("open_params");
            activeCode = openParams == null ? "" : openParams.optString("activate_code");
        } catch (JSONException e) {
            LogUtil.e("ActiveCodeManager init error:" + e);
            activeCode = "";
        }
    }

    public String getActiveCode() {
        return activeCode;
    }
}
