/*
 * Sends game and SDK events to HMHelper and to Logger's Facebook, AF and Firebase reporting
 * methods, choosing targets and final event names by the incoming name. logEvent goes through its
 * rules in a fixed order: the HMHelper forward, purchase handling for one game id, activation
 * mapping, then a chain of rules that each return once they match. After those come the eventNames
 * list and finally rules for one package name. Some rules also derive extra events from counters
 * and a timestamp kept in PreferencesUtil.
 */
package com.branelin.addition_event;

import android.content.Context;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OnEventManager {

    /**
     * Declared volatile because getInstance uses double-checked locking, so another thread never
     * sees a half-built instance.
     */
    private static volatile OnEventManager instance;

    /**
     * Names that leave logEvent unchanged and go to all three Logger channels; they are matched
     * exactly, and only after every earlier rule has returned or been skipped.
     */
    private static final String[] eventNames = {
            "login_retentionDay1",
            "login_retentionDay3",
            "login_retentionDay7",
            "login",
            "retentionDay1",
            "retentionDay3",
            "retentionDay7",
            "ad_click", //广告点击
            "addToPayment", //添加至购物车
            "purchase", //下单
            "first_pay", //新增付费用户
            "tutorialComplete", //新手引导完成
            "joinTheAlliance", // 加入联盟
            "getMarried", //结婚
            "newTutorialCom", //新手流程完成
            "day1_online_60m",//当日60min
            "day1_online_90m",//当日90min
            "day1_online_120m",//当日120min
            "day1_online_150m",//当日150min
            "day1_online_180m",//当日180min
            "day1_online_240m",//当日240min
            "day1_online_300m"//当日300min
    };

    /**
     * Read once when the singleton is built, so a later change to the game_id config is not seen
     * by logEvent.
     */
    String gameId;

    private OnEventManager() {
        gameId = SDKConfigManager.getInstance().getStringConfig("game_id", ApplicationContextHolder.get());
    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null, and the
     * second check stops two racing threads from both constructing it.
     */
    public static OnEventManager getInstance() {
        if (null == instance) {
            synchronized (OnEventManager.class) {
                if (null == instance) {
                    instance = new OnEventManager();
                }
            }
        }
        return instance;
    }


    /**
     * Treats every call as coming from the game, so the event is also forwarded to HMHelper.
     */
    public void logEvent(Context context, String eventName, Map params) {
        logEvent(context, eventName, params, true);
    }

    /**
     * eventName must be non-null, because it is compared with eventName.equals and
     * eventName.contains. Passing fromGame false skips only the HMHelper forward. The rules that
     * follow run in order, and most of them return once they have reported.
     */
    public void logEvent(Context context, String eventName, Map params, boolean fromGame) {
        // Read on each call; when it is false, this method itself maps first_open and
        // sdk_init_successful to the Facebook activation events.
        boolean isAutoLog = SDKConfigManager.getInstance().getBooleanConfig("facebookAutoLog", false, context);

        // Replacing null with an empty map lets the later get and containsKey calls run without
        // null checks.
        if (null == params) {
            params = new HashMap();
        }
        if (fromGame) {
            HMHelper.getInstance().logHm(context, eventName, params);
        }
        // This block does not return, so for this game a purchase is still sent later through the
        // eventNames list, which contains "purchase".
        if ("xmkoudai_mushroom".equals(gameId) && "purchase".equals(eventName)) {
            long loginTime = PreferencesUtil.getLong(context, "24hours_active");
            Date loginDate = new Date(System.currentTimeMillis());
            long loginDateTime = loginDate.getTime();
            long temp = loginDateTime - loginTime;
            // The window is 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. For example, a
            // stored time one hour old gives temp = 3,600,000, so the block runs.
            if (temp <= 24 * 3600 * 1000) {
                // The counter defaults to 1. The first purchase in the window reports nothing and
                // stores 2, the second reports first_purchase_time2 and stores 3, and the third
                // reports first_purchase_time3 and stores 4; later purchases only raise the
                // counter.
                int count = PreferencesUtil.getInt(context, "first_purchase_time", 1);
                if (count == 2) {
                    //上报第二次首次支付事件
                    Logger.logFacebookEvent(context, "first_purchase_time2", params);
                } else if (count == 3) {
                    //上报第三次首次支付事件
                    Logger.logFacebookEvent(context, "first_purchase_time3", params);
                }
                count++;
                PreferencesUtil.putInt(context, "first_purchase_time", count);
                //金额上报
                double value = 0;
                try {
                    // A missing "value" becomes the string "null", which fails to parse, so value
                    // stays 0 and no amount bucket is reported.
                    value = Double.parseDouble(String.valueOf(params.get("value")));
                } catch (NumberFormatException e) {
                }
                // Buckets: 10 or 14 gives less14, 14.5 or 99 gives less99, and 120 gives more99.
                // Anything below 4, including 3.99, gives nothing.
                if (value >= 4 && value <= 14) {
                    Logger.logFacebookEvent(context, "first_purchase_less14", params);
                } else if (value > 14 && value <= 99) {
                    Logger.logFacebookEvent(context, "first_purchase_less99", params);
                } else if (value > 99) {
                    Logger.logFacebookEvent(context, "first_purchase_more99", params);
                }
            }
        }
        // Neither check returns, so first_open still reaches its own rule below and
        // sdk_init_successful still reaches the package-specific block at the end.
        if (!isAutoLog) {
            if (eventName.equals("first_open")) {
                //激活事件1
                Logger.logFacebookEvent(context, "fb_mobile_first_app_launch", null);
            }
            if (eventName.equals("sdk_init_successful")) {
                // 激活事件2
                Logger.logFacebookEvent(context, "fb_mobile_activate_app", null);
            }
        }

        // first_open goes to AF and Facebook only, never to Firebase.
        if (eventName.equals("first_open")) {
            Logger.logAFEvent(context, eventName, params);
            Logger.logFacebookEvent(context, eventName, params);
            return;
        }

        // quickfight reaches Facebook only, under a different event name.
        if (eventName.equals("quickfight")) {
            Logger.logFacebookEvent(context, "fb_mobile_achievement_unlocked", params);
            return;
        }

        // Within the same 24-hour window, each true bosskill raises the stored pass_level counter
        // by one. At counts 4, 6, 8 and 10 it reports pass_level_N and returns; for example, a
        // counter at 3 becomes 4 and sends pass_level_4.
        if ("No9_battle_return".equals(eventName)) {
            long loginTime = PreferencesUtil.getLong(context, "24hours_active");
            Date loginDate = new Date(System.currentTimeMillis());
            long loginDateTime = loginDate.getTime();
            long temp = loginDateTime - loginTime;
            if (temp <= 24 * 3600 * 1000 && params.get("bosskill") != null) {
                try {
                    // A bosskill value that is not a Boolean throws ClassCastException here. The
                    // exception is swallowed and the event falls through to the rules below.
                    if ((boolean) params.get("bosskill")) {
                        int count = PreferencesUtil.getInt(context, "pass_level", 0) + 1;
                        PreferencesUtil.putInt(context, "pass_level", count);
                        if (count == 4 || count == 6 || count == 8 || count == 10) {
                            Logger.logAFEvent(context, "pass_level_" + count, null);
                            Logger.logFirebaseEvent(context, "pass_level_" + count, null);
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // This is a substring match, so any name containing "24hours_ad_" is sent, without params,
        // to AF and Firebase.
        if (eventName.contains("24hours_ad_")) {
            Logger.logAFEvent(context, eventName, null);
            Logger.logFirebaseEvent(context, eventName, null);
            return;
        }

        // The level is appended to the name: level 12 sends "roleLevel12" to AF and Firebase,
        // while Facebook still gets plain "roleLevel".
        if ("roleLevel".equals(eventName) && params.containsKey("level")) {
            eventName = eventName + params.get("level");
            Logger.logAFEvent(context, eventName, params);
            Logger.logFirebaseEvent(context, eventName, params);
            Logger.logFacebookEvent(context, "roleLevel", params);

            //特殊处理 升34级统计
            if ("com.mjwygirls.hw".equals(context.getPackageName())) {
                Object objLevel = params.get("level");
                // String.valueOf makes both an Integer 34 and the string "34" match.
                if (objLevel != null && String.valueOf(objLevel).equals("34")) {
                    ModuleAnalysis.logCustomEvent("Achieve_Level", params, false);
                    Logger.logAFEvent(context, "af_level_achieved", params);
                }
            }
            return;
        }

        // Example: stage 5 sends "mainStageLevel5" to all three channels.
        if ("mainStageLevel".equals(eventName) && params.containsKey("stage")) {
            eventName = eventName + params.get("stage");
            Logger.logAFEvent(context, eventName, params);
            Logger.logFirebaseEvent(context, eventName, params);
            Logger.logFacebookEvent(context, eventName, params);
            return;
        }

        // Also a substring match. Without a "level" key the name is sent unchanged to all three
        // channels.
        if (eventName.contains("tutorialflowlv") || eventName.contains("vipLevel") || eventName.contains("castleLevel")) {
            if (params.containsKey("level")) {
                eventName = eventName + params.get("level");
            }
            Logger.logAFEvent(context, eventName, params);
            Logger.logFirebaseEvent(context, eventName, params);
            Logger.logFacebookEvent(context, eventName, params);
            return;
        }

        // Example: box 2 sends "serverCarnival2" to all three channels.
        if ("serverCarnival".equals(eventName) && params.containsKey("box")) {
            eventName = eventName + params.get("box");
            Logger.logAFEvent(context, eventName, params);
            Logger.logFirebaseEvent(context, eventName, params);
            Logger.logFacebookEvent(context, eventName, params);
            return;
        }
        // Linear exact-match scan; a name found here is not checked against the package-specific
        // rules below.
        for (String s : eventNames) {
            if (eventName.equals(s)) {
                Logger.logAFEvent(context, eventName, params);
                Logger.logFirebaseEvent(context, eventName, params);
                Logger.logFacebookEvent(context, eventName, params);

                return;
            }
        }

        //特殊包名处理
        if ("com.mjwygirls.hw".equals(context.getPackageName())) {
            if ("sdk_init_successful".equals(eventName)) {
                //激活事件1
                Logger.logAFEvent(context, "af_app_opened", params);
            }

            //创建角色事件上报
            if ("endCreateRole".equals(eventName)) {
                ModuleAnalysis.logCustomEvent("Create_Role", params, false);
                Logger.logAFEvent(context, "af_achievement_unlocked", params);
            }
        }
    }

}
