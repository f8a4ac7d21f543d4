/*
 * Static facade for game and SDK analytics events. Most methods build a parameter map and end in
 * logCustomEvent, which sends the same map to both ModuleAnalysis and OnEventManager. Level events
 * share finishTimeMap: logStartLevel stores a start timestamp per level name, and logFinishLevel
 * reads it to compute the elapsed seconds. logPlayerInfo also saves the character info and can
 * trigger store, QianGuo and upload side effects. The SDK log methods tag params with module,
 * subModule and type, and the three-argument logSDKEvent lets through only a few named events
 * unless the log_sdk_event config is true.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.Logger;
import com.branelin.addition_event.OnEventManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdVNUploadInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.qianguo.QianGuoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKEvents implements IPublic {

    public static String player_info_key = "player_info_key";

    /**
     * Maps a level name to its start time in milliseconds, stored as a string. Nothing in this
     * class removes entries, so finishing the same level twice measures both times from its last
     * start.
     */
    private static Map<String, String> finishTimeMap = new HashMap<>();

    /**
     * Encryption defaults to true for OnEventManager.
     */
    public static void logCustomEvent(String eventName, Map params) {
        logCustomEvent(eventName, params, true);
    }

    /**
     * shouldEncrypt reaches only OnEventManager; ModuleAnalysis gets the same map object without
     * it.
     */
    public static void logCustomEvent(String eventName, Map params, boolean shouldEncrypt) {
        ModuleAnalysis.logCustomEvent(eventName, params);

        OnEventManager.getInstance().logEvent(ApplicationContextHolder.get(), eventName, params, shouldEncrypt);
    }

    private static Map<String, String> getBaseParamsMap(String levelName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("levelName", levelName);
        return params;
    }

    /**
     * 记录广告入口展示事件
     */
    public static void logAdEntrancePresent(String entranceName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entranceName", entranceName);
        logCustomEvent("ingame_adEntrancePresent", params);
    }

    /**
     * 打印AF上报事件
     */
    public static void logCustomAFEvent(String eventName, Map<String, Object> params) {
        // Goes only to Logger, so these events bypass ModuleAnalysis and OnEventManager.
        Logger.logAFEvent(ApplicationContextHolder.get(), eventName, params);
    }

    /**
     * 设置公共参数
     *
     * @param params 公共参数
     */
    @Deprecated
    public static void setGlobalParams(Map<String, String> params) {
        ModuleAnalysis.setGlobalParams(params);
    }


    /**
     * 通关时, 记录关卡结束事件
     */
    public static void logFinishLevel(String levelName) {
        Map<String, String> params = getBaseParamsMap(levelName);
        // If logStartLevel was never called for this name, the value is null and the reported time
        // stays 0.
        String startTimeStr = finishTimeMap.get(levelName);
        int time = 0;
        // 用时（秒），以 logStartLevel 记录的开始时间计算
        try {
            if (!StringUtil.isBlank(startTimeStr)) {
                // Integer division truncates: a start at 1,000,000 ms and a finish at 1,065,900 ms
                // gives 65 seconds. A stored value that cannot be parsed is caught below, and the
                // time stays 0.
                time = (int) ((System.currentTimeMillis() - Long.parseLong(startTimeStr)) / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("finishTime", String.valueOf(time));
        logCustomEvent("ingame_finishLevel", params);
    }

    /**
     * 记录解锁关卡事件
     */
    public static void logUnlockLevel(String levelName) {
        logCustomEvent("ingame_unlockLevel", getBaseParamsMap(levelName));
    }

    /**
     * 记录使用皮肤事件
     */
    public static void logSkinUsed(String skinName) {
        Map<String, String> params = new HashMap<>();
        params.put("skinName", skinName);
        logCustomEvent("ingame_skinUsed", params);
    }

    /**
     * 记录跳过关卡事件
     */
    public static void logSkipLevel(String levelName) {
        logCustomEvent("ingame_skipLevel", getBaseParamsMap(levelName));
    }

    /**
     * 记录开始关卡事件
     */
    public static void logStartLevel(String levelName) {
        // Calling this again for the same level overwrites the earlier start time.
        finishTimeMap.put(levelName, String.valueOf(System.currentTimeMillis()));
        logCustomEvent("ingame_startLevel", getBaseParamsMap(levelName));
    }


    /**
     * 上报角色相关的信息
     *
     * @param characterName  角色名称
     * @param characterId    角色ID
     * @param characterLevel 角色等级
     * @param serverName     角色登录的服务器名称, 登录至帐号转服也请更新此值
     * @param serverId       角色登录的服务器ID, 登录至帐号转服也请更新此值
     */
    public static void logPlayerInfo(String characterName, String characterId, int characterLevel,
                                     String serverName, String serverId) {
        // With no activity and no extra data, the activity-only steps further down are skipped.
        logPlayerInfo(characterName, characterId, characterLevel, serverName, serverId, null);
    }

    /**
     * 上报角色相关的信息
     *
     * @param characterName  角色名称
     * @param characterId    角色ID
     * @param characterLevel 角色等级
     * @param serverName     角色登录的服务器名称, 登录至帐号转服也请更新此值
     * @param serverId       角色登录的服务器ID, 登录至帐号转服也请更新此值
     * @param extraMap       其他参数(场景参数,键值对等)
     */
    public static void logPlayerInfo(String characterName, String characterId, int characterLevel,
                                     String serverName, String serverId, Map extraMap) {
        logPlayerInfo(null, characterName, characterId, characterLevel, serverName, serverId, extraMap);
    }

    /**
     * 上报角色相关的信息
     *
     * @param activity       activity
     * @param characterName  角色名称
     * @param characterId    角色ID
     * @param characterLevel 角色等级
     * @param serverName     角色登录的服务器名称, 登录至帐号转服也请更新此值
     * @param serverId       角色登录的服务器ID, 登录至帐号转服也请更新此值
     * @param extraMap       其他参数(场景参数,键值对等)
     */
    public static void logPlayerInfo(Activity activity, String characterName, String characterId, int characterLevel,
                                     String serverName, String serverId, Map extraMap) {
        // Nothing is reported only when all four strings are blank by StringUtil.isBlank; the
        // level alone does not count, so a call that passes only a level is dropped.
        if (StringUtil.isBlank(characterName) &&
                StringUtil.isBlank(characterId) &&
                StringUtil.isBlank(serverName) &&
                StringUtil.isBlank(serverId)) {
            return;
        }

        //  upload player info
        Context context = ApplicationContextHolder.get();
        CharacterStartInfo characterStartInfo = new CharacterStartInfo(
                context,
                characterId,
                characterName,
                characterLevel,
                serverId,
                serverName,
                extraMap);

        // Values are read back from characterStartInfo rather than from the arguments. The server
        // name and server id are each put under two key spellings so that both forms appear in the
        // event.
        Map<String, Object> playerParams = new HashMap<>();
        playerParams.put("characterName", characterStartInfo.getCharacterName());
        playerParams.put("characterID", characterStartInfo.getCharacterId());
        playerParams.put("characterLevel", String.valueOf(characterStartInfo.getCharacterLevel()));
        playerParams.put("serverName", characterStartInfo.getServerName());
        playerParams.put("server_name", characterStartInfo.getServerName());
        playerParams.put("serverID", characterStartInfo.getServerId());
        playerParams.put("server_id", characterStartInfo.getServerId());

        // extraData
        if (extraMap != null) {
            // extraData is added only when a map was given, so the three short overloads never
            // send it.
            playerParams.put("extraData", new JSONObject(characterStartInfo.getExtraData()));
        }
        logCustomEvent("playerInfoUpload", playerParams);
        // The character info is saved after the event has been logged.
        characterStartInfo.saveCharacterInfo();

        // The Thinking event reuses the same map, including extraData when it is present.
        if (ThinkingManager.isSupportThinking()) {
            ThinkingManager.sendNormalCustomEvent("playerInfoUpload", playerParams);
        }

        // The store reward and QianGuo steps need an activity, so the overloads that pass null
        // skip them and go straight to the upload.
        if (activity != null) {

            // 谷歌预注册奖励
            if (!SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context)) {
                BasePayManager payManager = null;
                // Only a distributor equal to GOOGLE_PLAY, ignoring case, picks a pay manager; for
                // any other distributor payManager stays null and no reward call is made.
                if ("GOOGLE_PLAY".equalsIgnoreCase(SDKConfigManager.getInstance().getFinalDistributor(context))) {
                    payManager = GooglePayManager.getInstance();
                }

                if (payManager != null) {
                    payManager.preRegisterUserReward(activity, true);
                }
            }

            //记录乾果上报需要的信息
            QianGuoManager.setData(activity,
                    characterId,
                    characterName,
                    String.valueOf(characterLevel),
                    serverId,
                    serverName,
                    extraMap != null ? (String) extraMap.get("roleCTime") : "0",
                    extraMap != null ? (String) extraMap.get("ext") : "0");
        }

        // 上报角色信息
        new CmdVNUploadInfo().upload(ApplicationContextHolder.get(), CmdVNUploadInfo.HistoryType.PlayerCharacter);
    }

    /**
     * The error fields are merged into param before the type "error" is added.
     */
    public static void logSDKError(String sdkEvent, Map param, BranelinSDKError error, BranelinSDKModuleInfo info) {
        logSDKEvent(sdkEvent, parseError(param, error), info, BranelinSDKLogType.error);
    }

    /**
     * An event passes this gate only if it is one of the three AF names, an SDK_taskStart whose
     * taskName is "CmdSdkInit", or the log_sdk_event config is true. For example, SDK_taskStart
     * with taskName "CmdLogin" is dropped unless that config is on. Any other event is discarded
     * without notice.
     */
    public static void logSDKEvent(String sdkEvent, Map param, BranelinSDKModuleInfo info) {
        if (sdkEvent.equals("AFOnConversionDataReceived") || sdkEvent.equals("AFInit") || sdkEvent.equals("AFOnDeepLinkResolved")
                || (sdkEvent.equals("SDK_taskStart") && param != null && "CmdSdkInit".equals(param.get("taskName"))) ||
                SubSDKConfigManager.getInstance().getBooleanConfig("log_sdk_event", false, ApplicationContextHolder.get())
        ) {
            // Only events that pass the gate get a new map.
            if (param == null) {
                param = new HashMap();
            }
            // When called from the four-argument overload, these keys are written a second time
            // with the same values.
            if (info != null) {
                param.put("module", info.getModule());
                param.put("subModule", info.getSubModule());
            }
            logCustomEvent(sdkEvent, param);
        }
    }

    public static void logSDKInfo(String sdkEvent, BranelinSDKModuleInfo info) {
        logSDKInfo(sdkEvent, null, info);
    }

    public static void logSDKInfo(String sdkEvent, Map param, BranelinSDKModuleInfo info) {
        logSDKEvent(sdkEvent, param, info, BranelinSDKLogType.info);
    }

    public static void logSDKWarning(String sdkEvent, Map param, BranelinSDKError error, BranelinSDKModuleInfo info) {
        logSDKEvent(sdkEvent, parseError(param, error), info, BranelinSDKLogType.warning);
    }

    /**
     * A non-null param is changed in place, so the caller's own map gains the error keys. A null
     * error leaves the map as it was.
     */
    private static Map parseError(Map param, BranelinSDKError error) {
        if (param == null) {
            param = new HashMap();
        }

        if (error != null) {
            param.put("errorDomain", error.getErrorDomain());
            param.put("domainCode", error.getDomainCode());
            param.put("domainMessage", error.getDomainMessage());

            param.put("clientCode", error.getClientCode());
            param.put("clientMessage", error.getClientMessage());
            param.put("exception", error.getException());
        }
        return param;
    }

    /**
     * Goes straight to ModuleAnalysis, with no gate and no OnEventManager call.
     */
    public static void logDetailEvent(String sdkEvent, Map param) {
        ModuleAnalysis.logDetailEvent(sdkEvent, param);
    }

    /**
     * Adds the tags and then delegates to the three-argument overload, so info, warning and error
     * events still have to pass its gate.
     */
    public static void logSDKEvent(String sdkEvent, Map param, BranelinSDKModuleInfo info, BranelinSDKLogType logType) {
        if (param == null) {
            param = new HashMap();
        }
        if (info != null) {
            param.put("module", info.getModule());
            param.put("subModule", info.getSubModule());
        }

        // A null logType leaves out the type key and does not stop the event.
        if (logType != null) {
            param.put("type", logType.getName());
        }

        logSDKEvent(sdkEvent, param, info);
    }
}
