/*
 * Starts one fixed activity inside the linkage package and passes it an "orderInfo" extra. The
 * extra combines the current session's identity and character fields with display fields copied
 * from the caller's JSON. The package name comes from LinkagePurchaseManager, so the installed
 * check and the launch target always use the same value. If the JSON fails to parse or any later
 * step throws, the activity still starts without the extra, and the base-class launch then runs.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.DrawableUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.device.Puid;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.config.SDKConfigManager;

import org.json.JSONObject;

public class CaiHongLinkage extends BaseLinkagePurchase implements IPublic {
	@Override
	public boolean canJumpToTarget() {
		// Delegates to the base-class check, passing the same package that launchLinkageNative
		// targets.
		return checkLinkageClientInstalled(LinkagePurchaseManager.getInstance().getLinkagePackageName());
	}

    @Override
    public void launchLinkageNative(Context context, String extraJson) {
        LogUtil.i("CaiHongLinkage---launchLinkageNative");
        Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(
                LinkagePurchaseManager.getInstance().getLinkagePackageName(),
                "com.cxgame.caihongshouweijun.MainActivity"));
        try {
            JSONObject jObject = new JSONObject(extraJson);
            // 头像
            String avatar = jObject.optString("avatar_data");
            // 角色昵称
            String nickName = jObject.optString("nickname");
            // 角色修为
            String cultivation = jObject.optString("meditate_level");
            // 伏妖谷雷煞结界通关等级
            String spellLevel = jObject.optString("rift_progress");

            JSONObject orderInfo = new JSONObject();
            JSONObject order = new JSONObject();
            order.put("gameId", SDKConfigManager.getStringConfig("game_id", context));
            order.put("puid", Puid.getPuid(context));
            order.put("uid", BranelinSDKAccessToken.currentAccessToken().getUid());
            order.put("sessionToken", BranelinSDKAccessToken.currentAccessToken().getSessionToken());
            order.put("pn", context.getPackageName());
            order.put("os", "android");
            JSONObject character = new JSONObject();
            // optString falls back only when the key is absent. A missing character_id becomes the
            // session uid and a missing character_name becomes the nickname, but a present empty
            // string is kept.
            character.put("character_id", jObject.optString("character_id", BranelinSDKAccessToken.currentAccessToken().getUid()));
            character.put("character_name", jObject.optString("character_name", nickName));
            character.put("server_id", jObject.optString("server_id"));
            character.put("server_name", jObject.optString("server_name"));
            order.put("characterInfo", character);
            order.put("pnVersion", PackageUtil.getAppVersionCode(context));
            order.put("timestamp", System.currentTimeMillis());
            orderInfo.put("order", order);

            // The avatar is base64-decoded and passed to DrawableUtil with the argument 100.0. The
            // result is re-encoded with DEFAULT flags, which insert line breaks, and prefixed as a
            // PNG data URI.
            orderInfo.put("avatar_data", "data:image/png;base64," + Base64.encodeToString(DrawableUtil.compressImageForSize(Base64.decode(avatar, Base64.DEFAULT), 100.0), Base64.DEFAULT));
            orderInfo.put("nickname", nickName);
            orderInfo.put("meditate_level", cultivation);
            orderInfo.put("rift_progress", spellLevel);
            intent.putExtra("orderInfo", orderInfo.toString());
        }catch (Exception e){
            // Any exception while building the extra lands here, so the intent is started with no
            // orderInfo at all rather than a partial one.
            LogUtil.e("parse extraJson error:"+e);
        }

        // startActivity is outside the try. If the activity cannot be started, the exception
        // propagates to the caller and the base-class call is skipped.
        context.startActivity(intent);

        super.launchLinkageNative(context,extraJson);
    }
}
