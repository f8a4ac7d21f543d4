/*
 * Singleton subclass of the core SDKConfigManager. It builds the same publish info, SDK info and
 * SDK name/version JSON as the deprecated static SDKConfigManager. It uses the inherited
 * getPropertyContent, getStringConfig and getFinalDistributor rather than its own asset loading.
 */
package com.branelin.sdk.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubSDKConfigManager extends com.valderia.core.config.SDKConfigManager {



    private SubSDKConfigManager() {

    }

    public static SubSDKConfigManager getInstance(){
        return Instance.instance;
    }

    /**
     * Serializes whatever object the inherited getPropertyContent returns.
     */
    public String getOriginSDKInfoByJson(Context context) {
        JSONObject sdkInfo = getPropertyContent(context);
        return sdkInfo.toString();
    }

    public JSONObject getPublishInfoJson(Context context) {
        Map<String, Object> map = new HashMap();
        map.put("publisher", getStringConfig( "publisher", context));
        map.put("distributor", getFinalDistributor(context));
        return new JSONObject(map);
    }

    public JSONObject getSDKInfoJson(Context context){
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", getStringConfig("game_id", context));
            json.put("publisher", getStringConfig("publisher", context));
            json.put("distributor", getFinalDistributor(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Name and version are fixed values matching the deprecated getSdkInfoParamMap, returned as a
     * one-element array.
     */
    public JSONArray getSdkInfoParamJson() {
        JSONArray array = new JSONArray();
        Map<String, Object> map = new HashMap();
        map.put("name", "BRANELIN_SDK");
        map.put("version", "1.0.19");
        array.put(new JSONObject(map));
        return array;
    }

    private static class Instance{
        static SubSDKConfigManager instance = new SubSDKConfigManager();
    }

}
