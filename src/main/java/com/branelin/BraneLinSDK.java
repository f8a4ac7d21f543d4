package com.branelin;

import android.content.Context;

import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.LManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.mediation.TopOnCnConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Entry of the ads module. The SDK calls initAds and showDebugLog by reflection (CmdSdkinit,
 * JDTestHelperDelegate), so a game may leave the module out.
 */
public class BraneLinSDK {

    private static final String TAG = "BraneLinSDK";

    private static BaseMediationConfiguration mediation;
    private static volatile List<Map<String, String>> taichiList = Collections.emptyList();

    /**
     * Starts the ad mediation described by map's "adMediation" entry, a JSON object such as
     * {"mediationType":"topon","appId":"...","extra_appKey":"...","taichi":[{"Event_Name":"0.5"}]}.
     * Its text entries go to the mediation; "taichi" holds the daily ad revenue milestones (event
     * name to USD threshold). A map without "adMediation" does nothing; once a mediation runs, a
     * further call only uploads the user segment again. gameId and puid are not needed: the
     * segment reads the puid itself.
     */
    public static synchronized void initAds(Context context, String gameId, String puid, Map map) {
        Object adMediation = map == null ? null : map.get("adMediation");
        if (adMediation == null) {
            LManager.ilog(TAG + " initAds: no adMediation");
            return;
        }
        if (mediation != null) {
            mediation.uploadUserInfo(context);
            return;
        }
        try {
            JSONObject config = new JSONObject(String.valueOf(adMediation));
            List<Map<String, String>> milestones = new ArrayList<>();
            JSONArray taichi = config.optJSONArray("taichi");
            for (int i = 0; taichi != null && i < taichi.length(); i++) {
                milestones.add(toStringMap(taichi.getJSONObject(i)));
            }
            taichiList = milestones;

            String mediationType = config.optString("mediationType");
            if ("topon".equals(mediationType)) {
                mediation = new TopOnCnConfiguration();
            } else {
                LogUtil.e(TAG, "initAds: unknown mediationType " + mediationType);
                return;
            }
            mediation.initializeMediationSDK(context, toStringMap(config),
                    () -> LManager.ilog(TAG + " initAds: " + mediationType + " started"));
        } catch (JSONException e) {
            LogUtil.e(TAG, "initAds: adMediation is not a JSON object: " + e);
        }
    }

    /**
     * The test tool turns the ads module's log on and off.
     */
    public static void showDebugLog(boolean show) {
        LManager.showLog = show;
    }

    /**
     * The daily revenue milestones of the adMediation config; empty before initAds.
     */
    public static List<Map<String, String>> getTaichiList() {
        return taichiList;
    }

    private static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> result = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, json.optString(key));
        }
        return result;
    }
}
