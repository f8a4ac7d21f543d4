/*
 * Singleton for game-side settings. The game content version and the custom string map come from
 * the sdkinit config via parseSdkinitConfig. The current role id is held in memory, and the last
 * non-blank role id is stored in preferences so it survives restarts. setRoleId updates both, sets
 * the analytics global parameter cp_account_id and logs an SDK_setRoleId event. getPackageInfoMap
 * combines the content version with the app's package name and version.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameConfigManager {


    /**
     * A blank role id is not persisted. getLastRoleId then still returns the previous non-blank
     * id, while currentRoleId may be blank.
     */
    private void saveLastRoleId(Context context, String lastRoleId) {
        if (StringUtil.isBlank(lastRoleId)) {
            return;
        }
        PreferencesUtil.putString(context, prefName, roleIdKey, lastRoleId);
    }

    public static GameConfigManager getInstance() {
        return Instance.instance;
    }

    public String getCurrentRoleId() {
        return currentRoleId;
    }

    public String getGameContentVersion() {
        return gameContentVersion;
    }

    public String getLastRoleId(Context context) {
        // Returns an empty string when no role id has ever been saved.
        String lastRoleId = PreferencesUtil.getString(context, prefName, roleIdKey, "");
        return lastRoleId;
    }

    /**
     * Returns the stored map itself, so changes made by the caller affect what later callers see.
     */
    public Map<String, String> getMap() {
        return customConfig;
    }

    public JSONObject getPackageInfoJson(Context context) {
        return new JSONObject(getPackageInfoMap(context));
    }

    public Map<String, Object> getPackageInfoMap(Context context) {
        Map<String, Object> map = new HashMap();

        map.put("game_version", getInstance().getGameContentVersion());
        // A null context gives empty strings for both package fields instead of throwing.
        map.put("package_name", context == null ? "" : context.getPackageName());
        map.put("package_version", context == null ? "" : FingerInfo.getFinger(context).getSelfvc());

        return map;
    }

    /**
     * A missing key, or a value of the wrong type, leaves the previous value in place. A later
     * config therefore only overrides what it actually supplies.
     */
    public void parseSdkinitConfig(Map<String, Object> sdkConf) {
        if (sdkConf == null) return;
        Object gameContentVersion = sdkConf.get("gameContentVersion");
        Object custom = sdkConf.get("custom");

        if (gameContentVersion != null && gameContentVersion instanceof String) {
            this.gameContentVersion = (String) gameContentVersion;
        }

        if (custom != null && custom instanceof Map) {
            // Only the outer Map type is checked; the map is stored exactly as received.
            this.customConfig = (Map<String, String>) custom;
        }
    }

    public void setRoleId(Context context, final String roleId) {
        currentRoleId = roleId;
        saveLastRoleId(context, roleId);
        JMData.setGlobalParam("cp_account_id", roleId);
        // The double-brace HashMap is an anonymous subclass whose initializer puts the roleId
        // entry.
        BranelinSDKEvents.logSDKInfo("SDK_setRoleId", new HashMap() {
            {
                put("roleId", roleId);
            }
        }, new BranelinSDKModuleInfo("sdk", "gameconfig"));
    }

    private GameConfigManager() {

    }

    /**
     * Preference file and key shared by saveLastRoleId and getLastRoleId.
     */
    final String prefName = "pref_game_config";

    final String roleIdKey = "role_id";
    /**
     * Empty-string and empty-map defaults apply until parseSdkinitConfig supplies values.
     */
    String gameContentVersion = "";
    Map<String, String> customConfig = new HashMap();
    String currentRoleId = "";

    static class Instance {
        static GameConfigManager instance = new GameConfigManager();
    }
}
