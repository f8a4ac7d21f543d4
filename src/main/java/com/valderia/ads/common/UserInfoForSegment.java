package com.valderia.ads.common;

import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's traffic segment handed to the ad mediation: the puid, the final distributor, and the
 * channel, sub_channel, user_group, dbt and gjxw of the stored attribution result. A value that
 * is not there yet is "".
 */
public class UserInfoForSegment {

    private static String puid = "";
    private static String channel = "";
    private static String subChannel = "";
    private static String user_group = "";
    private static String distributor = "";
    private static String dbt = "";
    private static String gjxw = "";

    /**
     * Reads the segment values again, then runs onReady.
     */
    public static void init(Context context, Runnable onReady) {
        puid = Puid.getPuid(context);
        distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        JSONObject attribution = new JSONObject();
        String stored = SEAttributeSDK.getInstance().getResponseStr(context);
        if (!StringUtil.isBlank(stored)) {
            try {
                attribution = new JSONObject(stored);
            } catch (JSONException e) {
                LManager.ilog("UserInfoForSegment attribution data unreadable:" + e);
            }
        }
        channel = attribution.optString("channel");
        subChannel = attribution.optString("sub_channel");
        user_group = attribution.optString("user_group");
        dbt = attribution.optString("dbt");
        gjxw = attribution.optString("gjxw");
        onReady.run();
    }

    public static String getPuid() {
        return puid;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getSubChannel() {
        return subChannel;
    }

    public static String getUser_group() {
        return user_group;
    }

    public static String getDistributor() {
        return distributor;
    }

    public static String getDbt() {
        return dbt;
    }

    public static String getGjxw() {
        return gjxw;
    }
}
