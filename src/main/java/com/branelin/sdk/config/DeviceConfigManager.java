/*
 * Builds the common device parameters as a map, or as JSON wrapping that map. Brand, model, OS
 * name, OS release and locale are always present. The advertising id and Android id come from
 * FingerInfo and are added only when usable. A single shared instance is reached through the
 * holder class.
 */
package com.branelin.sdk.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.utils.device.FingerInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceConfigManager {
    private DeviceConfigManager() {

    }

    /**
     * The holder's static field is created on first access to Instance, so getInstance builds the
     * manager once, when it is first called.
     */
    static class Instance {
        static DeviceConfigManager instance = new DeviceConfigManager();
    }

    public static DeviceConfigManager getInstance() {
        return Instance.instance;
    }

    public JSONObject getCommonDeviceInfoParamJson(Context context) {
        return new JSONObject(getCommonDeviceInfoParamMap(context));
    }

    public Map<String, Object> getCommonDeviceInfoParamMap(Context context) {
        FingerInfo fingerInfo = FingerInfo.getFinger(context);
        Map<String, Object> map = new HashMap();
        try {
            map.put("brand", android.os.Build.BRAND);
        } catch (Exception e) {
        }

        try {
            // Build fields can be null or empty; those cases store the literal "NULL", so the key
            // is never missing.
            if (TextUtils.isEmpty((CharSequence)map.get("brand"))) {
                map.put("brand", "NULL");
            }
        } catch (Exception e) {
        }

        try {
            map.put("model", android.os.Build.MODEL);
        } catch (Exception e) {
        }

        try {
            if (TextUtils.isEmpty((CharSequence)map.get("model"))) {
                map.put("model", "NULL");
            }
        } catch (Exception e) {
        }

        try {
            map.put("system", "android");
        } catch (Exception e) {
        }

        try {
            map.put("system_ver", android.os.Build.VERSION.RELEASE);
        } catch (Exception e) {
        }

        try {
            if (TextUtils.isEmpty((CharSequence)map.get("system_ver"))) {
                map.put("system_ver", "NULL");
            }
        } catch (Exception e) {
        }

        try {
            // Language and country are joined with a dash, for example "en" and "US" give "en-US".
            // An empty country gives "en-".
            String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
            map.put("locale", locale);
        } catch (Exception e) {
            e.printStackTrace();
            map.put("locale", "NULL");
        }

        // Unlike brand or model, an id that is null or equal to "NULL" is left out of the map
        // instead of being sent as a placeholder.
        if (fingerInfo.getIdfa() != null && !fingerInfo.getIdfa().equals("NULL")) {
            map.put("idfa", fingerInfo.getIdfa());
        }

        // getAndroid_id is called up to three times, once for each check and once for the stored
        // value.
        if (fingerInfo.getAndroid_id(context) != null && !fingerInfo.getAndroid_id(context).equals("NULL")) {
            map.put("android_id", fingerInfo.getAndroid_id(context));
        }

        return map;
    }


}
