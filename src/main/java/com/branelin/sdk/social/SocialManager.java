/*
 * Provides social features: invite-bonus requests, share dialogs and jumps into external chat or
 * video apps. Invite-bonus calls wrap command objects and relay their callbacks, and share calls
 * delegate to AppShareManager. jumpSocialApp picks a route by JumpType. The QQ-group and WhatsApp
 * routes open URLs stored by setAddChatGroupUrl and setWhatsAppChatUrl, so those setters must run
 * before such a jump can succeed. The Douyin route instead reads its URL from the "social" online
 * parameter at call time. The two stored URLs are the singleton's only shared state.
 */
package com.branelin.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.commond.task.CmdAcceptInviteBonus;
import com.branelin.sdk.commond.task.CmdFetchInviteBonusList;
import com.branelin.sdk.social.share.AppShareManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 大 SDK 通用基础社交等服务
public class SocialManager {

    private static SocialManager instance;

    private SocialManager() {
    }

    /**
     * Creates the instance lazily without synchronization; the first caller builds it and later
     * calls return the same object.
     */
    public static SocialManager getInstance() {

        if (instance == null) {
            instance = new SocialManager();
        }

        return instance;
    }

    public enum JumpType {

        DOUYIN("douyin"),

        whatsApp("whatsApp"),

        QQ("qq_group");

        private String type;

        JumpType(String type) {

            this.type = type;
        }

        /**
         * Maps the wire string back to a constant; matching is exact and case-sensitive, so
         * "whatsapp" or "QQ" returns null, as does any unknown value.
         */
        public static JumpType parseInfo(String type) {


            switch (type) {

                case "whatsApp":
                    return whatsApp;
                case "douyin":
                    return DOUYIN;
                case "qq_group":
                    return QQ;
                default:
                    break;
            }

            return null;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * URL opened for the QQ group jump; while it is null or blank that jump fails.
     */
    private String chatGroupUrl;

    /**
     * Target of the WhatsApp jump; while it is null or blank that jump fails and logs a reason.
     */
    private String whatsAppChatUrl;



    public void acceptInviteBonus(String code, String shareCode, final BranelinSDKCallback<String> resultCallback) {

        // A new command object is made for each call; its success carries no payload, so the
        // callback always receives the literal "success".
        new CmdAcceptInviteBonus().accept(code, shareCode, new CmdAcceptInviteBonus.AcceptInviteBonusCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                if (resultCallback != null) {
                    resultCallback.failure(error);
                }
            }

            @Override
            public void onSuccess() {
                if (resultCallback != null) {
                    resultCallback.success("success");
                }
            }
        });
    }

    public void fetchInviteBonusList(final BranelinSDKCallback<List<BranelinSDKInviteBonusData>> resultCallback) {

        // The list from the command is passed through as it is; with a null resultCallback the
        // result is dropped.
        new CmdFetchInviteBonusList().fetch(new CmdFetchInviteBonusList.InviteBonusListCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                if (resultCallback != null) {
                    resultCallback.failure(error);
                }
            }

            @Override
            public void onSuccess(List<BranelinSDKInviteBonusData> dataList) {
                if (resultCallback != null) {
                    resultCallback.success(dataList);
                }
            }
        });
    }

    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType activityType) {

        return AppShareManager.getInstance().getInviteShareActivity(activityType);
    }

    /**
     * 跳转第三方社交软件
     */
    public void jumpSocialApp(JumpType jumpType, Activity activity, BranelinCoreCallback<String> resultCallback) {

        // resultCallback is called without a null check on every path, so callers must supply one.
        // Both URL-based routes report failure in the client domain.
        if (jumpType == JumpType.QQ) {

            boolean isSuccess = openJoinChatGroup(activity);
            if (isSuccess) {
                resultCallback.success("");
            } else {
                resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
            }
        } else if (jumpType == JumpType.whatsApp) {

            boolean isSuccess = openJoinWhatsappChatting(activity);
            if (isSuccess) {
                resultCallback.success("");
            } else {
                resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
            }
        } else {
            // DOUYIN, and any other constant without its own branch, lands here.
            JSONObject object = OnlineParams.getInstance().getSdkParamsJson();

            // 优先取配置在线参数
            if (object.has("social")) {
                try {
                    // Only the first element of the "social" array is read; an empty array, a
                    // non-object element or a missing "douyin" key throws JSONException and takes
                    // the catch path below. Example: {"social":[{"douyin":"u"}]} opens u in
                    // MyWebViewActivity.
                    JSONArray array = object.getJSONArray("social");
                    JSONObject shareObj = array.getJSONObject(0);
                    String jumpUrl = "";
                    switch (jumpType) {
                        case DOUYIN:
                            jumpUrl = shareObj.getString("douyin");
                            break;
                    }


                    // A blank URL does not return here, so it falls through to the server-domain
                    // failure after the try block.
                    if (!StringUtil.isBlank(jumpUrl)) {
                        MyWebViewActivity.startActivityWithTitle(activity, jumpUrl);
                        ReflectUtil.getBaseViewShowToast(activity, "跳转成功");

                        resultCallback.success("");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ReflectUtil.getBaseViewShowToast(activity, "跳转失败:" + e);
                    resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(-1).setDomainMessage(e.toString()).build());
                    return;
                }

            }

            // Reached when "social" is absent or its URL is blank.
            ReflectUtil.getBaseViewShowToast(activity, "跳转失败:请检查在线参数配置");
            resultCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
        }
    }

    /**
     * Returns true as soon as startActivity does not throw, whichever app handles the VIEW intent.
     * Toasts appear only when the context is an Activity, but the return value is the same either
     * way.
     */
    public boolean openJoinChatGroup(Context context) {

        if (!StringUtil.isBlank(chatGroupUrl)) {
            Uri startUri = Uri.parse(chatGroupUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, startUri);
            try {
                context.startActivity(intent);
                if (context instanceof Activity) {

                    ReflectUtil.getBaseViewShowToast((Activity) context, "跳转成功");
                }
                return true;
            } catch (Exception e) {
                if (context instanceof Activity) {

                    ReflectUtil.getBaseViewShowToast((Activity) context, "跳转失败");
                }
            }
        } else {

            if (context instanceof Activity) {

                ReflectUtil.getBaseViewShowToast((Activity) context, "跳转失败");
            }
        }

        return false;
    }

    public boolean openJoinWhatsappChatting(Context context) {

        String error = "";

        boolean result = true;
        if (!StringUtil.isBlank(whatsAppChatUrl)) {

            Uri startUri = Uri.parse(whatsAppChatUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, startUri);
            // Limiting the intent to the com.whatsapp package means no other app can handle it; if
            // that package cannot take the intent, startActivity throws and the reason is recorded
            // as not installed.
            intent.setPackage("com.whatsapp");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                error = "未安装whats app";
                result = false;
            }

        } else {
            error = "后台未配置whats app信息";
            result = false;
        }

        // Unlike openJoinChatGroup, no toast is shown; the outcome is only logged as a custom
        // event, with the failure reason under the key "reason".
        if (result) {
            BranelinSDKEvents.logCustomEvent("OpenWhatsappSuccess", null);
        } else {
            final String finalError = error;
            BranelinSDKEvents.logCustomEvent("OpenWhatsappFailed", new HashMap<String, String>() {{
                put("reason", finalError);
            }});
        }


        return result;
    }

    public void openShareChat(Context context, String shareType, BranelinSDKWeChatShareData weChatShareData, BranelinSDKCallback<String> resultCallback) {

        AppShareManager.getInstance().openShareChat(context, shareType, weChatShareData, resultCallback);
    }

    public void openShareQQ(Context context, String shareType, BranelinSDKQQShareData qqShareData, BranelinSDKCallback<String> resultCallback) {

        AppShareManager.getInstance().openShareQQ(context, shareType, qqShareData, resultCallback);
    }

    /**
     * Delegates to AppShareManager; a JSONException raised while parsing propagates to the caller.
     */
    public void parseAppSharedData(JSONObject onlineParams) throws JSONException {
        AppShareManager.getInstance().parseAppSharedData(onlineParams);
    }



    /**
     * Replaces any earlier URL; the next QQ group jump uses the new value.
     */
    public void setAddChatGroupUrl(String chatGroupUrl) {

        LogUtil.i("SocialManager---setAddChatGroupUrl:" + chatGroupUrl);

        this.chatGroupUrl = chatGroupUrl;
    }



    public void setWhatsAppChatUrl(String whatsAppChatUrl) {

        LogUtil.i("SocialManager---setWhatsAppChatUrl:" + whatsAppChatUrl);
        this.whatsAppChatUrl = whatsAppChatUrl;
    }


}
