/*
 * Singleton that starts social shares and reports each outcome both to the caller's callback and
 * to an "app_share" analytics event. WeChat and QQ go through their SDKs, Weibo and Xiaohongshu
 * through theirs, Facebook through its share dialog, and Instagram and LINE through a chooser
 * limited to their package. Backend JSON passed to the parse methods fills per-entrance maps and
 * queues image downloads; their cached files later supply thumbnails and photos. WeChat and QQ
 * return no reply here: a launch records its channel in a per-entrance bit mask and registers a
 * one-shot lifecycle listener, and the next counted resume runs checkShareResult. Weibo results,
 * and Facebook results for non-AppCompat hosts, only arrive once the host forwards
 * onActivityResult.
 */
package com.branelin.sdk.social.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.DrawableUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.valderia.core.utils.img.ImageDownloaderFactory;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.R;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all share state. Fields such as entrance, currentV2Bean, currentMedia and the
 * callbacks are overwritten by each launch, so a later launch replaces what an earlier one that is
 * still waiting for its result will read.
 */
public class AppShareManager {
    public static final String TAG = "share";
    /**
     * 默认判定阈值，毫秒
     */
    private static final long DEFAULT_THRESHOLD_MS = 4000;
    /**
     * Bit mask per entrance: bit 0 is success (1), bit 1 failure (2), bit 2 WeChat (4) and bit 3
     * QQ (8). parseAppSharedData seeds each configured entrance with 2. An entrance with no entry
     * reads as 0 in getFlags.
     */
    private final Map<String, Integer> shareFlags = new HashMap<>();
    /**
     * 入口
     */
    private String entrance;
    /**
     * v2后台数据，渠道，成功模板等
     */
    private Map<String, AppShareV2Bean> v2BeanMap;
    /**
     * Invite activities from the inviteIdList key, in backend order. Null until parseAppSharedData
     * sees that key holding an array.
     */
    private List<BranelinSDKInviteShareActivityBean> inviteActivities;
    /**
     * Share activities from the shareList key, in backend order. getInviteShareActivity reads this
     * list for every type except invite.
     */
    private List<BranelinSDKInviteShareActivityBean> shareActivities;
    /**
     * 时间戳，单位秒
     */
    private long activityStartTime;

    /**
     * Weibo normal-share templates keyed by entrance. Filled by parseWeiboShareData and null until
     * a config with normalShareList arrives.
     */
    private Map<String, AppShareBean> normalShareMap;

    /**
     * Weibo super-topic templates keyed by entrance. Each one carries the superTopic value shared
     * by the whole config.
     */
    private Map<String, AppShareBean> superShareMap;

    /**
     * Xiaohongshu templates keyed by entrance. Filled by parseXHSShareData when the config is
     * enabled and has a shareList.
     */
    private Map<String, AppShareBean> xhsShareMap;
    /**
     * 分享开始时间
     */
    private long shareStartTime;
    /**
     * 分享的素材,用于记录
     */
    private AppShareV2Bean.MediaBean currentMedia;
    /**
     * 微信分享包含的资源信息，用于记录
     */
    private BranelinSDKWeChatShareData wechatShareData;
    /**
     * qq分享包含的资源信息，用于记录
     */
    private BranelinSDKQQShareData qqShareData;

    /**
     * 结果：微信fail
     */
    private static final int FLAG_FAILURE = 1 << 1;

    /**
     * 结果：微信 success
     */
    private static final int FLAG_SUCCESS = 1;
    /**
     * success / failure 状态掩码
     */
    private static final int FLAG_STATE_MASK = 3;

    /**
     * 渠道：微信
     */
    private static final int FLAG_WEIXIN = 1 << 2;

    /**
     * 渠道：QQ
     */
    private static final int FLAG_QQ = 1 << 3;
    /**
     * 渠道：微信 / QQ 掩码
     */
    private static final int FLAG_CHANNEL_MASK = 12;

    /**
     * Binary 1101. ANDing a mask with it drops the failure bit (2) and keeps success and both
     * channel bits; for example, 6 (WeChat plus failure) becomes 4.
     */
    private static final int FLAG_CLEAR_FAILURE_MASK = 13;

    /**
     * Binary 1110. ANDing a mask with it drops only the success bit; for example, 5 (WeChat plus
     * success) becomes 4.
     */
    private static final int FLAG_CLEAR_SUCCESS_MASK = 14;
    /**
     * WeChat result callback, held until checkShareResult runs on the next counted resume. Each
     * openShareChat call replaces it.
     */
    private BranelinSDKCallback<String> chatCallback;
    /**
     * QQ分享回调
     */
    private BranelinSDKCallback<String> qqCallback;
    /**
     * 当前分享的后台数据：渠道，成功/失败模板等
     */
    private AppShareV2Bean currentV2Bean;
    /**
     * 图片下载工具
     */
    private ImageDownloader imageDownloader;
    /**
     * 是否是小程序分享，true：小程序；false：普通分享；
     */
    private boolean miniProgram;
    //region weibo
    private static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * Permission scope string passed, with the app key and REDIRECT_URL, when the Weibo AuthInfo
     * is built.
     */
    private static final String WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Created on the first Weibo share and reused after that. When a Weibo key is configured,
     * onDestroy nulls it, and the next share builds and registers a fresh one.
     */
    private IWBAPI weiboApi;
    /**
     * Listener for the latest Weibo share. onActivityResult passes the returned intent through
     * weiboApi so that this listener receives the outcome.
     */
    private WbShareCallback weiboCallback;
    //endregion
    //region facebook
    private CallbackManager facebookCallbackManager;

    /**
     * Dialog from the latest Facebook share. Its result goes through facebookCallbackManager,
     * which onActivityResult feeds.
     */
    private ShareDialog facebookShareDialog;

    /**
     * Set when a Facebook dialog is shown and cleared by each of its callbacks. Being a weak
     * reference, it does not keep a finished activity alive. onActivityResult reads it to decide
     * whether to forward the result to the Facebook manager.
     */
    private WeakReference<Activity> activityRef;
    //endregion

    //region xhs
    boolean xhsRegistered = false;
    //endregion

    /**
     * 获取分享渠道
     * weixin/qq/unknown
     *
     * @return 渠道名
     */
    private String getChannel() {
        // WeChat is tested first. Each launch keeps only the state bits before adding its own
        // channel, so normally only one channel bit is set.
        int flags = getFlags();
        if ((flags & FLAG_WEIXIN) == FLAG_WEIXIN) {
            return "weixin";
        } else if ((flags & FLAG_QQ) == FLAG_QQ) {
            return "qq";
        } else {
            return "unknown";
        }
    }

    /**
     * 获取当前标志位
     *
     * @return 标志位
     */
    private int getFlags() {
        // Reads the mask stored under the current entrance field, so results belong to the latest
        // WeChat or QQ launch. HashMap accepts a null entrance as a key.
        Integer flags = shareFlags.get(entrance);
        if (flags == null) {
            return 0;
        } else {
            return flags;
        }
    }

    private boolean hasFailureFlag() {
        return (getFlags() & FLAG_FAILURE) == FLAG_FAILURE;
    }

    private boolean hasSuccessFlag() {
        return (getFlags() & FLAG_SUCCESS) == FLAG_SUCCESS;
    }

    /**
     * Holder defers creating the instance until the first call. JVM class initialisation runs
     * once, so every caller gets the same object.
     */
    public static AppShareManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取可用的邀请活动，同一渠道可能存在多个活动，只返回一个期内的活动
     *
     * @param type 活动类型
     * @return 邀请活动
     */
    public BranelinSDKInviteShareActivityBean getInviteShareActivity(
            BranelinSDKInviteShareActivityBean.ActivityType type) {
        // Returns the first active activity in backend order, or null when none is active or the
        // share config has not listed that type.
        if (type == BranelinSDKInviteShareActivityBean.ActivityType.invite && inviteActivities != null) {
            for (BranelinSDKInviteShareActivityBean inviteActivity : inviteActivities) {
                if (isActivityActive(inviteActivity)) {
                    return inviteActivity;
                }
            }
        } else if (type != BranelinSDKInviteShareActivityBean.ActivityType.invite && shareActivities != null) {
            for (BranelinSDKInviteShareActivityBean shareActivity : shareActivities) {
                if (isActivityActive(shareActivity)) {
                    return shareActivity;
                }
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo SDK reads the share result from the returned intent and calls weiboCallback.
        // This is skipped before any Weibo share and after onDestroy has cleared the API.
        if (weiboApi != null && weiboCallback != null) {
            weiboApi.doResultIntent(data, weiboCallback);
        }

        // The Facebook callback manager only gets the result here when the last dialog's activity
        // is still reachable and is not an AppCompatActivity. For AppCompat hosts this method does
        // not forward it.
        if(activityRef!=null){
            LogUtil.d(TAG,"facebook onActivityResult");
            Activity activity = activityRef.get();
            if(activity!=null && !(activity instanceof AppCompatActivity)){
                if(facebookCallbackManager!=null){
                    facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 需要在onActivityResume生命周期中调用
     */
    public void onActivityResume() {
        // A zero channel part means no WeChat or QQ launch is waiting, or its result was already
        // reported; both result paths clear the channel bits. This keeps a second resume, such as
        // a host calling this method directly, from reporting twice.
        int flags = getFlags();
        if ((flags & FLAG_CHANNEL_MASK) == 0) {
            LogUtil.i(TAG, "onActivityResume---do not launch share");
            return;
        }
        checkShareResult();
    }

    /**
     * 页面销毁时调用
     *
     */
    public void onDestroy(Context ctx) {
        // Clears the Xiaohongshu share callback and drops the Weibo API and listener, each only
        // when that SDK's key is configured. The next Weibo share then builds and registers a
        // fresh API.
        String xhsAppKey = SubSDKConfigManager.getInstance().getStringConfig("xhs_appkey", ctx);
        if(!StringUtil.isBlank(xhsAppKey)){
            XhsShareSdk.setShareCallback(null);
        }
        String weiboAppKey = SubSDKConfigManager.getInstance().getStringConfig("wb_appkey", ctx);
        if (!StringUtil.isBlank(weiboAppKey)) {
            weiboApi = null;
            weiboCallback = null;
        }
    }

    /**
     * 打开微信分享
     *
     * @param context      上下文
     * @param entrance     入口参数
     * @param data         微信分享数据，为了后续数据上报
     * @param shareCallback    分享结果回调
     */
    public void openShareChat(Context context, String entrance, BranelinSDKWeChatShareData data,
                              BranelinSDKCallback<String> shareCallback) {
        // Non-activity contexts return without calling the callback. The result check at the end
        // casts the context to Activity to register the resume listener.
        if (!(context instanceof Activity)) {
            return;
        }
        this.miniProgram = false;
        this.entrance = entrance;
        this.wechatShareData = data;
        // Keeps the success and failure bits and sets the channel to WeChat; for example, seeded
        // flags 2 become (2 & 3) | 4 = 6. This is written before any validation, so each early
        // failure below goes through callbackShareFail, which clears the channel bits again.
        putFlags((getFlags() & FLAG_STATE_MASK) | FLAG_WEIXIN);
        this.chatCallback = shareCallback;
        LogUtil.i(TAG, "start---openShareChat---" + data);
        // 获取 appId
        String appId = SubSDKConfigManager.getInstance().getStringConfig("wechat_appid", context);
        if (StringUtil.isBlank(appId)) {
            // Market-group channels pass immediatelyDisplayDefaultMsg as true, so the toast shows
            // the fixed text and never a backend failure template. Other channels take the toast
            // text from the config key app_share_config_error_title, falling back to the given
            // default.
            if(AppUtils.isMarketGroupChannel()){
                callbackShareFail(
                        "weixin",
                        0,
                        data,
                        105002,
                        "微信 appId 配置错误",
                        "请更换分享方式",
                        shareCallback,
                        true);
            }else{
                callbackShareFail(
                        "weixin",
                        0,
                        data,
                        105002,
                        "微信 appId 配置错误",
                        SubSDKConfigManager.getInstance().getStringConfig(
                                "app_share_config_error_title",
                                context,
                                "微信配置异常"),
                        shareCallback);
            }
            return;
        }
        // 创建微信API实例
        IWXAPI wx = WXAPIFactory.createWXAPI(context, appId);
        // Checked before any message is built, so a missing client fails at once with code 105001.
        if (!AppShareHelper.isWeChatAppInstalled(context, wx)) {
            callbackShareFail(
                    "weixin",
                    0,
                    data,
                    105001,
                    "微信客户端没有安装",
                    "请先安装微信",
                    shareCallback);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        // Backend data for this entrance, or null when none was parsed. It supplies media, toast
        // templates and the mini-program failure rules applied in checkShareResult.
        currentV2Bean = v2BeanMap == null ? null : v2BeanMap.get(entrance);
        if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram) {
            // Marks the launch so that checkShareResult applies the timing and mask rules instead
            // of reporting success at once.
            this.miniProgram = true;
            // 数据有传，则使用传的，数据没传，则取后台配置
            String title = data.getTitle();
            byte[] thumbData = null;
            String payload = "";
            // Backend media and the built path are only used when the caller leaves out the title
            // or the thumbnail. When both are given, payload stays empty and the mini program
            // receives an empty path.
            if (StringUtil.isBlank(title) || StringUtil.isBlank(data.getThumbData())) {
                if (currentV2Bean == null) {
                    callbackShareFail(
                            "weixin",
                            0,
                            data,
                            105002,
                            "分享数据未准备好，请稍后重试！",
                            "分享数据未准备好，请稍后重试！",
                            shareCallback);
                    return;
                }
                // 随机获取一条可用的图片信息
                currentMedia = AppShareHelper.randomValidMediaBean(imageDownloader,
                        currentV2Bean.getMediaList());
                // A null media bean means nothing usable was picked from the backend list, so the
                // share fails instead of going out without a thumbnail or media id.
                if (currentMedia == null) {
                    callbackShareFail(
                            "weixin",
                            0,
                            data,
                            105002,
                            "分享数据未准备好，请稍后重试！",
                            "分享数据未准备好，请稍后重试！",
                            shareCallback);
                    return;
                }

                if (StringUtil.isBlank(title)) {
                    title = currentMedia.getTemplate();
                }
                if (StringUtil.isBlank(data.getThumbData())) {
                    // The chosen media's cached image file becomes the thumbnail. A null path
                    // means no cached file is available yet, and the share fails instead of
                    // waiting for the download.
                    String imagePath =
                            imageDownloader.getImageCache(new ImageDownloadBean(currentMedia.getMid(),
                                    currentMedia.getImageUrl()));
                    if (imagePath == null) {
                        callbackShareFail(
                                "weixin",
                                0,
                                data,
                                105002,
                                "分享数据未准备好，请稍后重试！",
                                "分享数据未准备好，请稍后重试！",
                                shareCallback);
                        return;
                    }
                    thumbData = FileUtils.readFile2BytesByStream(new File(imagePath));
                } else {
                    thumbData = Base64.decode(data.getThumbData(), Base64.DEFAULT);
                }

                // 缺失的部分补上
                Map<String, String> payloads = new HashMap<>();
                // Query values sent with the mini-program path. The account id is empty when no
                // access token exists, and the timestamp is in seconds.
                payloads.put("from_cgi", SubSDKConfigManager.getInstance().getStringConfig("game_id", context));
                payloads.put("from_account_id",
                        BranelinSDKAccessToken.currentAccessToken() == null ? "" : BranelinSDKAccessToken.currentAccessToken().getUid());
                payloads.put("from", "android");
                payloads.put("from_puid", Puid.getPuid(context));
                payloads.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                payloads.put("entrance", entrance);

                // 上报inviteId
                if (data.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
                    BranelinSDKInviteShareActivityBean inviteActivity =
                            getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
                    if (inviteActivity != null) {
                        payloads.put("inviteId", inviteActivity.getActivityName());
                    }
                }
                payloads.put("mediaId", currentMedia.getMid());
                // 签名
                WebUtil.encryptMD5(payloads);
                // The map goes through WebUtil.encryptMD5 first, so any entry it writes is
                // serialised too. The path has the form ?k=v&k=v; for example, {from=android,
                // entrance=e1} gives "?from=android&entrance=e1&". The order of the pairs follows
                // HashMap iteration.
                StringBuilder payloadBuilder = new StringBuilder("?");
                for (Map.Entry<String, String> entry : payloads.entrySet()) {
                    payloadBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                // The map always holds at least six entries, so there is always a trailing
                // ampersand to delete.
                payloadBuilder.deleteCharAt(payloadBuilder.length() - 1);
                payload = payloadBuilder.toString();
                LogUtil.i(TAG, "miniPath---" + payload);
            }

            // When the caller gave a thumbnail and the backend block was skipped, this is where it
            // is decoded. When the block already decoded it, this repeats the same decode and
            // yields the same bytes.
            if (!StringUtil.isBlank(data.getThumbData())) {
                thumbData = Base64.decode(data.getThumbData(), Base64.DEFAULT);
            }
            // Guards against the cached-file read producing no bytes.
            if (thumbData == null) {
                callbackShareFail(
                        "weixin",
                        0,
                        data,
                        105002, "分享数据未准备好，请稍后重试！",
                        "分享数据未准备好，请稍后重试！",
                        shareCallback);
                return;
            }
            msg.title = title;
            // The thumbnail goes through compressImageForSize with a limit argument of 64, far
            // below the 800 used for full image data.
            msg.thumbData = DrawableUtil.compressImageForSize(thumbData, 64);
            // Even for the MiniProgram type, the media object must be a MiniProgramObject;
            // otherwise the share fails with 105002 before anything is sent.
            if (data.getMediaType() != null && data.getMediaObject() instanceof BranelinSDKWeChatShareData.MiniProgramObject) {
                BranelinSDKWeChatShareData.MiniProgramObject miniProgramObject =
                        (BranelinSDKWeChatShareData.MiniProgramObject) data.getMediaObject();
                WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
                wxMiniProgramObject.webpageUrl = miniProgramObject.getWebPageUrl();
                wxMiniProgramObject.miniprogramType = 0;//正式版
                // The origin id goes into userName and the built query string into path.
                wxMiniProgramObject.userName = miniProgramObject.getOriginId();
                wxMiniProgramObject.path = payload;
                msg.mediaObject = wxMiniProgramObject;
            } else {
                LogUtil.e(TAG, "微信分享数据错误###1");
                callbackShareFail(
                        "weixin",
                        0,
                        data,
                        105002,
                        "分享数据未准备好，请稍后重试！",
                        "分享数据未准备好，请稍后重试！",
                        shareCallback);
                return;
            }
        } else if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.Image) {
            if (data.getMediaObject() != null && data.getMediaObject() instanceof BranelinSDKWeChatShareData.ImageObject) {
                BranelinSDKWeChatShareData.ImageObject imageObject =
                        (BranelinSDKWeChatShareData.ImageObject) data.getMediaObject();
                WXImageObject wxImageObject = new WXImageObject();
                if (!StringUtil.isBlank(imageObject.getImagePath())) {
                    LogUtil.e(TAG, "setImagePath---" + imageObject.getImagePath());
                    // 微信支持 FileProvider 的版本及 Android 7.0 以上使用文件 Uri
                    if (wx.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wxImageObject.setImagePath(AppShareHelper.getFileUri(context,
                                "com.tencent.mm", new File(imageObject.getImagePath())));
                    } else {
                        wxImageObject.setImagePath(imageObject.getImagePath());
                    }
                } else if (!StringUtil.isBlank(imageObject.getImageData())) {
                    // Inline Base64 image data is compressed with a limit argument of 800 and
                    // replaces the empty WXImageObject created above. A file path, when present,
                    // takes priority over this data.
                    byte[] imageData = Base64.decode(imageObject.getImageData(), Base64.DEFAULT);
                    imageData = DrawableUtil.compressImageForSize(imageData, 800);
                    wxImageObject = new WXImageObject(imageData);
                } else {
                    // Neither a path nor data was given, so there is nothing to send.
                    callbackShareFail(
                            "weixin",
                            0,
                            data,
                            105002,
                            "分享数据未准备好，请稍后重试！",
                            "分享数据未准备好，请稍后重试！",
                            shareCallback);
                    return;
                }
                msg.mediaObject = wxImageObject;
            } else {
                LogUtil.e(TAG, "微信分享数据错误###2");
                callbackShareFail(
                        "weixin",
                        0,
                        data,
                        105002, "分享数据未准备好，请稍后重试！",
                        "分享数据未准备好，请稍后重试！",
                        shareCallback);
                return;
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets its own transaction string from the current millisecond time.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        switch (data.getShareScene()) {
            case Timeline:
                // A Timeline request for a mini program is sent to a chat session instead. Only
                // image shares go to the timeline.
                if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                break;
            case Session:
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        // No WeChat response handler is used here. The outcome is judged when an activity resumes,
        // through the listener registered next.
        wx.sendReq(req);
        // 注册生命周期的监听，在onActivityResume的时候判定结果
        registerResumeListener((Activity) context);
    }

    /**
     * Checks run in order: entrance, backend Facebook config, its enable switch, its entry list,
     * the app id, and whether the entrance appears in that list. Each failure reports 105004 to
     * the callback and to the analytics event. Images come from the caller's list when it has any;
     * otherwise they come from the cached downloads of the first config entry for this entrance.
     */
    public void openShareFacebook(Activity activity, BranelinCoreCallback<String> shareCallback, ShareMessageObject shareObject){
        if(shareObject==null || StringUtil.isBlank(shareObject.getEntrance())){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口为空，请检查")
                        .build());
            }
            // A placeholder message object is logged because logShareEvent reads fields from it,
            // and here the caller's object may be null.
            logShareEvent("facebook",new ShareMessageObject(),null, 105004,"分享入口为空，请检查");
            return;
        }
        // 判断后台配置
        OverseaSDKParams.CommonShareConfig facebookConfig = OverseaSDKParams.getInstance().getFacebookShareConfig();
        // Facebook, Instagram and LINE all read their config from OverseaSDKParams. A null config,
        // a disabled switch and an empty entry list each fail with 105004.
        if (facebookConfig == null) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc facebook配置错误")
                        .build());
            }
            logShareEvent("facebook",shareObject,null, 105004,"zcc facebook配置错误");
            return;
        }

        if (!facebookConfig.isEnable()) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc配置禁止facebook分享")
                        .build());
            }

            logShareEvent("facebook",shareObject,null, 105004,"zcc配置禁止facebook分享");
            return;
        }

        List<OverseaSDKParams.ShareEntryConfig> facebookEntryList = facebookConfig.getEntryConfigList();
        if (facebookEntryList == null || facebookEntryList.size() == 0) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc facebook配置错误")
                        .build());
            }

            logShareEvent("facebook",shareObject,null, 105004,"zcc facebook配置错误");
            return;
        }

        String appID = SubSDKConfigManager.getInstance().getStringConfig("facebook_appid", activity);
        if (StringUtil.isBlank(appID)) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("facebook appid为空，请检查")
                        .build());
            }

            logShareEvent("facebook",shareObject,null, 105004,"facebook appid为空，请检查");
            return;
        }

        // Groups entry configs by entrance. Entries that share an entrance keep config order, and
        // only the first one's image list is used below.
        Map<String, List<OverseaSDKParams.ShareEntryConfig>> map = new HashMap<>();
        for (OverseaSDKParams.ShareEntryConfig shareEntryCfg : facebookEntryList) {
            List<OverseaSDKParams.ShareEntryConfig> entryCfgList = map.get(shareEntryCfg.getEntrance());
            if (entryCfgList == null) {
                entryCfgList = new ArrayList<>();
                map.put(shareEntryCfg.getEntrance(), entryCfgList);
            }
            entryCfgList.add(shareEntryCfg);
        }

        String entrance = shareObject.getEntrance();
        if (!map.containsKey(entrance)) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("参数入口未在zcc上配置")
                        .build());
            }

            logShareEvent("facebook",shareObject,null, 105004,"参数入口未在zcc上配置");
            return;
        }

        List<String> filePathList = new ArrayList<>();

        List<String> urls = shareObject.getImageUrlList();
        if (urls == null || urls.size() == 0) {
            // Reached only when the caller passed no images, so the backend image list for this
            // entrance is used.
            List<String> showDownloadUrls = map.get(entrance).get(0).getImgUrls();
            List<ImageDownloadBean> imageDownloadBeans = new ArrayList<>();
            for(String url : showDownloadUrls){
                // The cache file name is the MD5Util.getMD5String value of the URL plus everything
                // from the last dot; for example, a URL ending in banner.png gives that string
                // plus ".png". URLs with no dot are skipped.
                int index = url.lastIndexOf(".");
                if(index<0){
                    continue;
                }
                String format = url.substring(index);
                String filename = MD5Util.getMD5String(url)+format;
                imageDownloadBeans.add(new ImageDownloadBean(filename, url));
            }

            boolean downloadSuccess = true;
            for(ImageDownloadBean bean : imageDownloadBeans){
                // Any image without a cache entry aborts the whole share as not ready. An entry
                // whose file has since been deleted is skipped without failing, which can leave
                // the list empty.
                String imageCache = imageDownloader.getImageCache(bean);
                if(!TextUtils.isEmpty(imageCache)){
                    File cacheFile = new File(imageCache);
                    if(cacheFile.exists()){
                        filePathList.add(imageCache);
                    }
                }else{
                    downloadSuccess = false;
                    break;
                }
            }

            if(!downloadSuccess){
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("数据未准备好")
                            .build());
                }

                logShareEvent("facebook",new ShareMessageObject(),null, 105004,"数据未准备好");
                return;
            }
        }

        List<SharePhoto> photos = new ArrayList<>();
        List<String> finalFilePathList = new ArrayList<>();
        List<String> imgs = shareObject.getImageUrlList();
        // Caller entries are taken as local file paths, not URLs, because each one is turned into
        // a FileProvider Uri below.
        if(imgs!=null && imgs.size()>0){
            finalFilePathList.addAll(imgs);
        }else{
            finalFilePathList.addAll(filePathList);
        }
        // Empty when every cached file had vanished, or when the config listed no URL containing a
        // dot.
        if (finalFilePathList.size() == 0) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("传入的图片路径为空")
                        .build());
            }

            logShareEvent("facebook",new ShareMessageObject(),null, 105004,"数据未准备好");
            return;
        }

        for(String path : finalFilePathList){
            // The authority is the package name plus ".AppShareProvider". The file must sit under
            // a path that this provider exposes, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName()+".AppShareProvider", new File(path));
            SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(uri).build();
            photos.add(sharePhoto);
        }
        // Kept so that onActivityResult can check the host type. Each dialog callback below clears
        // it.
        activityRef = new WeakReference<>(activity);
        SharePhotoContent content = new SharePhotoContent.Builder().addPhotos(photos).build();
        // A new manager and dialog are made for each share, replacing the fields. onActivityResult
        // forwards results only to the newest manager.
        facebookCallbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog(activity);
        facebookShareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "user cancel facebook share");
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("用户取消分享")
                            .build());
                }

                logShareEvent("facebook",shareObject,null, 105004,"用户取消分享");
                activityRef = null;
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.d(TAG, "user share facebook error:" + error);
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("分享错误:" + error)
                            .build());
                }

                logShareEvent("facebook",shareObject,null, 105004,"分享错误:" + error);
                activityRef = null;
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d(TAG, "user share facebook success");
                if (shareCallback != null) {
                    shareCallback.success("");
                }

                logShareEvent("facebook",shareObject,null, 0,"");
                activityRef = null;
            }
        });

        facebookShareDialog.show(content);
    }

    /**
     * Runs the same config checks as Facebook, plus an installed-app check for the Instagram
     * package, and shares only the first image. The file is copied into the app's external media
     * directory and scanned so that Instagram receives a media-store Uri, with a FileProvider Uri
     * as fallback. Success is reported once the chooser has been started, not when Instagram
     * confirms a post.
     */
    public void openShareInstagram(Activity activity, BranelinCoreCallback<String> shareCallback, ShareMessageObject shareObject){
        if(shareObject==null || StringUtil.isBlank(shareObject.getEntrance())){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口为空，请检查")
                        .build());
            }
            logShareEvent("instagram",new ShareMessageObject(),null,105004,"分享入口为空，请检查");
            return;
        }

        // 判断后台配置
        OverseaSDKParams.CommonShareConfig instagramShareConfig = OverseaSDKParams.getInstance().getInstagramShareConfig();
        if (instagramShareConfig == null) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc instagram配置错误")
                        .build());
            }
            logShareEvent("instagram",shareObject,null, 105004,"zcc instagram配置错误");
            return;
        }

        if (!instagramShareConfig.isEnable()) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc配置禁止instagram分享")
                        .build());
            }

            logShareEvent("instagram",shareObject,null, 105004,"zcc配置禁止instagram分享");
            return;
        }

        List<OverseaSDKParams.ShareEntryConfig> instagramEntryList = instagramShareConfig.getEntryConfigList();
        if (instagramEntryList == null || instagramEntryList.size() == 0) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc instagram配置错误")
                        .build());
            }
            logShareEvent("instagram",shareObject,null, 105004,"zcc instagram配置错误");
            return;
        }

        // Installation is checked by package name through the application context.
        boolean isInstagramInstalled = PackageUtil.isPackageInstalled(AppUtils.getApp(), "com.instagram.android");

        if(!isInstagramInstalled){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("instagram app没有安装")
                        .build());
            }
            logShareEvent("instagram",shareObject,null, 105004,"instagram app没有安装");
            return;
        }

        Map<String, List<OverseaSDKParams.ShareEntryConfig>> map = new HashMap<>();
        for (OverseaSDKParams.ShareEntryConfig shareEntryCfg : instagramEntryList) {
            List<OverseaSDKParams.ShareEntryConfig> entryCfgList = map.get(shareEntryCfg.getEntrance());
            if (entryCfgList == null) {
                entryCfgList = new ArrayList<>();
                map.put(shareEntryCfg.getEntrance(), entryCfgList);
            }
            entryCfgList.add(shareEntryCfg);
        }

        String entrance = shareObject.getEntrance();
        if (!map.containsKey(entrance)) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("参数入口未在zcc上配置")
                        .build());
            }
            logShareEvent("instagram",shareObject,null, 105004,"参数入口未在zcc上配置");
            return;
        }
        // Read before looking at the caller's list. The grouping above guarantees that the
        // entrance maps to at least one entry, so get(0) has an element.
        List<String> showDownloadUrls = map.get(entrance).get(0).getImgUrls();

        List<String> urls = shareObject.getImageUrlList();
        List<String> filePathList = new ArrayList<>();
        if (urls == null || urls.size() == 0) {
            List<ImageDownloadBean> imageDownloadBeans = new ArrayList<>();
            for(String url : showDownloadUrls){
                int index = url.lastIndexOf(".");
                if(index<0){
                    continue;
                }
                String format = url.substring(index);
                String filename = MD5Util.getMD5String(url)+format;
                imageDownloadBeans.add(new ImageDownloadBean(filename, url));
            }

            boolean downloadSuccess = true;
            for(ImageDownloadBean bean : imageDownloadBeans){
                String imageCache = imageDownloader.getImageCache(bean);
                if(!TextUtils.isEmpty(imageCache)){
                    File cacheFile = new File(imageCache);
                    if(cacheFile.exists()){
                        filePathList.add(imageCache);
                    }
                }else{
                    downloadSuccess = false;
                    break;
                }
            }

            if(!downloadSuccess){
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("数据未准备好")
                            .build());
                }

                logShareEvent("instagram",new ShareMessageObject(),null, 105004,"数据未准备好");
                return;
            }
        }

        List<String> finalFilePathList = new ArrayList<>();
        if(urls!=null && urls.size()>0){
            finalFilePathList.addAll(urls);
        }else{
            finalFilePathList.addAll(filePathList);
        }
        if (finalFilePathList.size() == 0) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("传入的图片路径为空")
                        .build());
            }
            logShareEvent("instagram",new ShareMessageObject(),null, 105004,"传入的图片路径为空");
            return;
        }

        // Only the first path is shared, whether it came from the caller or from the cache.
        String filePath = finalFilePathList.get(0);
        resolveMediaUri(filePath, new OnGetMediaUriListener() {
            @Override
            public void onGet(Uri uri) {
                // resolveMediaUri calls back on its background thread when it returns early, so
                // the intent is built and started on the main thread.
                ThreadUtil.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        Uri shareUri = uri;
                        if(shareUri==null){
                            // Fallback when no media-store Uri came back. The FileProvider Uri
                            // relies on the read grant flag added below.
                            shareUri = FileProvider.getUriForFile(AppUtils.getApp(), AppUtils.getApp().getPackageName() + ".AppShareProvider", new File(filePath));
                        }
                        LogUtil.d(TAG, "分享路径为:" + shareUri);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.setType("image/*");
                        // Lets the receiving app read the content Uri it is handed.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        // setPackage limits the chooser to Instagram. The chooser title comes from
                        // the share_to_instagram string.
                        activity.startActivity(
                                Intent.createChooser(shareIntent, AppUtils.getApp().getString(R.string.share_to_instagram)));
                        // Success here means the chooser was started; a cancel inside Instagram is
                        // never seen.
                        if (shareCallback != null) {
                            shareCallback.success("");
                        }
                        logShareEvent("instagram",shareObject,null, 0,"");
                    }
                });
            }
        });
    }

    /**
     * Follows the Instagram flow for the LINE package: the same config checks, installed-app
     * check, first-image rule and media-store copy, and success as soon as the chooser starts.
     */
    public void openShareLine(Activity activity, BranelinCoreCallback<String> shareCallback, ShareMessageObject shareObject){
        if(shareObject==null || StringUtil.isBlank(shareObject.getEntrance())){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口为空，请检查")
                        .build());
            }
            logShareEvent("line",new ShareMessageObject(),null,105004,"分享入口为空，请检查");
            return;
        }

        // 判断后台配置
        OverseaSDKParams.CommonShareConfig lineShareConfig = OverseaSDKParams.getInstance().getLineShareConfig();
        if (lineShareConfig == null) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc line配置错误")
                        .build());
            }
            logShareEvent("line",shareObject,null, 105004,"zcc line配置错误");
            return;
        }

        if (!lineShareConfig.isEnable()) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc配置禁止line分享")
                        .build());
            }

            logShareEvent("line",shareObject,null, 105004,"zcc配置禁止line分享");
            return;
        }

        List<OverseaSDKParams.ShareEntryConfig> lineEntryList = lineShareConfig.getEntryConfigList();
        if (lineEntryList == null || lineEntryList.size() == 0) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("zcc line配置错误")
                        .build());
            }
            logShareEvent("line",shareObject,null, 105004,"zcc line配置错误");
            return;
        }

        boolean isLineInstalled = PackageUtil.isPackageInstalled(AppUtils.getApp(), "jp.naver.line.android");

        if(!isLineInstalled){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("line app没有安装")
                        .build());
            }
            logShareEvent("line",shareObject,null, 105004,"line app没有安装");
            return;
        }

        Map<String, List<OverseaSDKParams.ShareEntryConfig>> map = new HashMap<>();
        for (OverseaSDKParams.ShareEntryConfig shareEntryCfg : lineEntryList) {
            List<OverseaSDKParams.ShareEntryConfig> entryCfgList = map.get(shareEntryCfg.getEntrance());
            if (entryCfgList == null) {
                entryCfgList = new ArrayList<>();
                map.put(shareEntryCfg.getEntrance(), entryCfgList);
            }
            entryCfgList.add(shareEntryCfg);
        }

        String entrance = shareObject.getEntrance();
        if (!map.containsKey(entrance)) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("参数入口未在zcc上配置")
                        .build());
            }

            logShareEvent("line",shareObject,null, 105004,"参数入口未在zcc上配置");
            return;
        }
        List<String> showDownloadUrls = map.get(entrance).get(0).getImgUrls();

        List<ImageDownloadBean> imageDownloadBeans = new ArrayList<>();
        List<String> urls = shareObject.getImageUrlList();
        List<String> downloadResPath = new ArrayList<>();
        if (urls == null || urls.size() == 0) {
            for(String url : showDownloadUrls){
                int index = url.lastIndexOf(".");
                if(index<0){
                    continue;
                }
                String format = url.substring(index);
                String filename = MD5Util.getMD5String(url)+format;
                imageDownloadBeans.add(new ImageDownloadBean(filename, url));
            }

            boolean downloadSuccess = true;
            for(ImageDownloadBean bean : imageDownloadBeans){
                String imageCache = imageDownloader.getImageCache(bean);
                if(!TextUtils.isEmpty(imageCache)){
                    File cacheFile = new File(imageCache);
                    if(cacheFile.exists()){
                        downloadResPath.add(imageCache);
                    }
                }else{
                    downloadSuccess = false;
                    break;
                }
            }

            if(!downloadSuccess){
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("数据未准备好")
                            .build());
                }

                logShareEvent("line",new ShareMessageObject(),null, 105004,"数据未准备好");
                return;
            }
        }

        List<String> finalResDownloadPath = new ArrayList<>();
        if(urls!=null && urls.size()>0){
            finalResDownloadPath.addAll(urls);
        }else{
            finalResDownloadPath.addAll(downloadResPath);
        }

        if(finalResDownloadPath.isEmpty()){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("传入图片路径为空")
                        .build());
            }
            logShareEvent("line",new ShareMessageObject(),null, 105004,"传入图片路径为空");
            return;
        }

        String filePath = finalResDownloadPath.get(0);
        resolveMediaUri(filePath, new OnGetMediaUriListener() {
            @Override
            public void onGet(Uri uri) {
                // A null uri means the media copy or scan gave nothing, so the FileProvider Uri is
                // used instead.
                if(uri==null){
                    uri = FileProvider.getUriForFile(AppUtils.getApp(), AppUtils.getApp().getPackageName() + ".AppShareProvider", new File(filePath));
                }
                LogUtil.d(TAG, "分享路径为:" + uri);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("jp.naver.line.android");
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(shareIntent, AppUtils.getApp().getString(R.string.share_to_instagram)));
                if (shareCallback != null) {
                    shareCallback.success("");
                }

                logShareEvent("line",shareObject,null, 0,"");
            }
        });
    }

    /**
     * 打开qq分享
     *
     * @param context      上下文
     * @param entrance     入口参数
     * @param data         qq分享数据，为了后续数据上报
     * @param shareCallback    分享结果回调
     */
    public void openShareQQ(Context context, String entrance, BranelinSDKQQShareData data,
                            BranelinSDKCallback<String> shareCallback) {
        // Non-activity contexts are ignored without a callback.
        if (!(context instanceof Activity)) {
            return;
        }
        this.miniProgram = false;
        this.entrance = entrance;
        this.qqCallback = shareCallback;
        this.qqShareData = data;
        // The same channel switch as WeChat but with the QQ bit; for example, flags 2 become (2 &
        // 3) | 8 = 10.
        putFlags((getFlags() & FLAG_STATE_MASK) | FLAG_QQ);
        // A blank QQ app id fails with the title from config, falling back to the default text.
        String appId = SubSDKConfigManager.getInstance().getStringConfig("qq_appid", context);
        if (StringUtil.isBlank(appId)) {
            callbackShareFail("qq",
                    0,
                    data,
                    105002,
                    "qq appId 没有配置",
                    SubSDKConfigManager.getInstance().getStringConfig("app_share_config_error_title", context, "qq配置异常"),
                    shareCallback);
            return;
        }

        Tencent.setIsPermissionGranted(true, Build.MODEL);
        // The same provider authority used by the other channels is handed to the QQ SDK.
        String providerAuthorities = context.getPackageName() + ".AppShareProvider";
        // A Tencent instance is created on each share with the application context.
        Tencent tencent = Tencent.createInstance(appId, context.getApplicationContext(), providerAuthorities);
        if (!AppShareHelper.isQQAppInstalled(context, tencent)) {
            callbackShareFail("qq",
                    0,
                    data,
                    105001,
                    "没有安装QQ客户端",
                    "请先安装qq",
                    shareCallback);
            return;
        }
        // The listener ignores every callback. QQ results come only from the resume check, which
        // reports success for any QQ launch.
        IUiListener listener = new IUiListener() {
            @Override
            public void onWarning(int i) {
            }

            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        };
        // Set here only for the toast templates; QQ uses no backend media.
        this.currentV2Bean = v2BeanMap == null ? null : v2BeanMap.get(entrance);
        Bundle params = new Bundle();
        String shareImagePath = null;
        // 只支持图片分享
        if (data.getMediaType() == BranelinSDKBaseShareData.MediaType.Image) {
            // Session shares send only the first image in the list. It is first compressed to a
            // local file with a limit argument of 5000, and appName carries the host app's name.
            if (data.getShareScene() == BranelinSDKBaseShareData.ShareScene.Session) {
                params.putString("appName", AppUtils.getAppName(context));
                params.putInt("req_type", 5);
                if (data.getImageList() != null && data.getImageList().size() > 0) {
                    shareImagePath =
                            DrawableUtil.compressImageForSizeByPath(context, data.getImageList().get(0), 5000);
                    params.putString("imageLocalUrl", shareImagePath);
                    tencent.shareToQQ((Activity) context, params, listener);
                } else {
                    callbackShareFail("qq",
                            0,
                            data,
                            105002,
                            "图片不能为空",
                            "分享数据未准备好，请稍后重试！",
                            shareCallback);
                    return;
                }
            } else if (data.getShareScene() == BranelinSDKBaseShareData.ShareScene.QZone) {
                // Qzone requires a title. Summary and target URL are passed even when they are
                // null.
                if (StringUtil.isBlank(data.getTitle())) {
                    callbackShareFail("qq",
                            0,
                            data,
                            105002,
                            "标题不能为空",
                            "分享数据未准备好，请稍后重试！",
                            shareCallback);
                    return;
                }
                params.putString("title", data.getTitle());
                params.putString("summary", data.getDescription());
                params.putString("targetUrl", data.getTargetUrl());

                params.putInt("req_type", 1);
                // Every listed image is compressed and sent. With no images, the Qzone share goes
                // out without imageUrl.
                if (data.getImageList() != null && data.getImageList().size() > 0) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (String imgPath : data.getImageList()) {
                        urls.add(DrawableUtil.compressImageForSizeByPath(context, imgPath, 5000));
                    }
                    params.putStringArrayList("imageUrl", urls);
                }
                tencent.shareToQzone((Activity) context, params, listener);
            } else {
                callbackShareFail("qq",
                        0,
                        data,
                        105002,
                        "不支持此场景分享",
                        "分享数据未准备好，请稍后重试！",
                        shareCallback);
                return;
            }
            // 删除图片
            if (shareImagePath != null) {
                // shareImagePath is set only on the Session branch, so this deletion runs for
                // Session shares alone.
                File file = new File(shareImagePath);
                LogUtil.i(TAG, "delete image cache:" + file.delete());
            }
            // 注册生命周期的监听，在onActivityResume的时候判定结果
            registerResumeListener((Activity) context);
        } else {
            // Any non-image media type fails before the resume listener is registered.
            callbackShareFail("qq",
                    0,
                    data,
                    105002,
                    "不支持此媒体类型分享",
                    "分享数据未准备好，请稍后重试！",
                    shareCallback);
            return;
        }
    }

    /**
     * 打开微博分享
     *
     * @param activity     页面
     * @param messageObject    微博分享数据
     * @param shareCallback    分享结果回调
     */
    public void openShareWeibo(Activity activity, BranelinCoreCallback<String> shareCallback, ShareMessageObject messageObject) {
        // Picks the backend template map by isSuperShare and fills blank text and title from the
        // template. It then builds the Weibo API lazily and sends the message. Every failure
        // before sending calls the callback and logs an app_share event with the scene
        // weiboSuperGroup or weiboNormal.
        if(messageObject==null || StringUtil.isBlank(messageObject.getEntrance())){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口为空，请检查")
                        .build());
            }

            logShareEvent("weibo",new ShareMessageObject(),null, 105004,"分享入口为空，请检查");
            return;
        }
        AppShareBean bean;
        if (messageObject.isSuperShare()) {
            if (superShareMap == null || superShareMap.get(messageObject.getEntrance()) == null) {
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("入口和后台入口不一致，请检查")
                            .build());
                }

                logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", 105004,"入口和后台入口不一致，请检查");
                return;
            }
            bean = superShareMap.get(messageObject.getEntrance());
        } else {
            if (normalShareMap == null || normalShareMap.get(messageObject.getEntrance()) == null) {
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("入口和后台入口不一致，请检查")
                            .build());
                }

                logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", 105004,"入口和后台入口不一致，请检查");
                return;
            }
            bean = normalShareMap.get(messageObject.getEntrance());
        }

        // The caller's object is changed in place, so the filled text and title also appear in the
        // analytics events logged later.
        if(StringUtil.isBlank(messageObject.getText())){
            messageObject.setText(bean.getText());
        }

        if(StringUtil.isBlank(messageObject.getTitle())){
            messageObject.setTitle(bean.getTitle());
        }

        // 获取配置的appkey
        String appKey = SubSDKConfigManager.getInstance().getStringConfig("wb_appkey", activity);
        if (StringUtil.isBlank(appKey)) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("appkey为空，请检查依赖配置")
                        .build());
            }

            logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", 105004,"appkey为空，请检查依赖配置");
            return;
        }

        // The API keeps the key it was built with until onDestroy clears it, even if the
        // configured key changes.
        if (weiboApi == null) {
            AuthInfo authInfo = new AuthInfo(activity, appKey, REDIRECT_URL, WEIBO_SCOPE);
            weiboApi = WBAPIFactory.createWBAPI(activity);
            weiboApi.registerApp(activity, authInfo);
        }
        if (!weiboApi.isWBAppInstalled()) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105001)
                        .setDomainMessage("未安装微博客户端")
                        .build());
            }

            logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", 105001,"未安装微博客户端");
            return;
        }
        // Replaced on every share, so only the latest share's listener receives the result routed
        // through onActivityResult.
        weiboCallback = new WbShareCallback() {
            @Override
            public void onComplete() {
                if (shareCallback != null) {
                    shareCallback.success(null);
                }

                logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", 0,null);
            }

            @Override
            public void onError(com.sina.weibo.sdk.common.UiError error) {
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(error.errorCode)
                            .setDomainMessage(error.errorMessage)
                            .build());
                }

                // The callback gets errorMessage, while the analytics event gets errorDetail.
                logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", error.errorCode,error.errorDetail);
            }

            @Override
            public void onCancel() {
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105006)
                            .setDomainMessage("分享取消")
                            .build());
                }

                logShareEvent("weibo",messageObject,messageObject.isSuperShare() ? "weiboSuperGroup":"weiboNormal", 105006,"分享取消");
            }
        };
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        // Super-topic shares carry the topic name set by parseWeiboShareData and the entry's
        // section name.
        if (messageObject.isSuperShare()) {
            SuperGroupObject superObj = new SuperGroupObject();
            superObj.sgName = bean.getSuperTopic();
            superObj.secName = bean.getSectionName();
            weiboMessage.superGroupObject = superObj;
        }
        //设置分享文本内容
        TextObject textObject = new TextObject();
        textObject.text = messageObject.getText();
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        // Image sources in priority order: the first path in the list, passed as the string from
        // AppShareHelper.getFileUri for the Weibo package; then the bitmap; then Base64 thumbnail
        // data. With none of these, an empty ImageObject is still attached.
        if (messageObject.getImageUrlList() != null && messageObject.getImageUrlList().size() > 0) {
            // 获取图片的文件 Uri
            LogUtil.i("openShareWeibo imageObject imagePath1:" + messageObject.getImageUrlList().get(0));
            String imagePath = AppShareHelper.getFileUri(activity, "com.sina.weibo",
                    new File(messageObject.getImageUrlList().get(0)));

            LogUtil.i("openShareWeibo imageObject imagePath2:" + imagePath);
            imageObject.setImagePath(imagePath);
        } else if (messageObject.getBitmap() != null) {
            //设置 Bitmap 类型的图片
            imageObject.setImageData(messageObject.getBitmap());
        } else if (!StringUtil.isBlank(messageObject.getThumbData())) {
            byte[] bitmapData = Base64.decode(messageObject.getThumbData(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which leaves the
            // object without image data.
            imageObject.setImageData(BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length));
        }
        weiboMessage.imageObject = imageObject;

        // 发送请求消息到微博，唤起微博分享界面
        weiboApi.shareMessage(activity, weiboMessage, true);

    }

    /**
     * 打开小红书的发布笔记
     *
     * @param activity     页面
     * @param messageObject    小红书分享数据
     * @param shareCallback    分享结果回调
     */
    public void openShareXHS(Activity activity, ShareMessageObject messageObject,
                             BranelinCoreCallback<String> shareCallback) {
        // Checks the entrance template, fills a blank title and text from it, checks the app key
        // and client support, then registers the SDK once for this singleton before sharing. Both
        // a blank entrance and an unconfigured one log with an empty message object.
        if(messageObject==null || StringUtil.isBlank(messageObject.getEntrance())){
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口错误或后台没有配置，请检查")
                        .build());
            }

            logShareEvent("xiaohongshu",new ShareMessageObject(),null, 105004,"分享入口错误或后台没有配置，请检查");
            return;
        }
        if (xhsShareMap == null || xhsShareMap.get(messageObject.getEntrance()) == null) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("分享入口错误或后台没有配置，请检查")
                        .build());
            }

            logShareEvent("xiaohongshu",new ShareMessageObject(),null, 105004,"分享入口错误或后台没有配置，请检查");
            return;
        }

        AppShareBean bean = xhsShareMap.get(messageObject.getEntrance());
        if(StringUtil.isBlank(messageObject.getTitle())){
            messageObject.setTitle(bean.getTitle());
        }

        if(StringUtil.isBlank(messageObject.getText())){
            messageObject.setText(bean.getText());
        }

        // 获取配置的appkey
        String appKey = SubSDKConfigManager.getInstance().getStringConfig("xhs_appkey", activity);
        if (StringUtil.isBlank(appKey)) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("appkey为空，请检查依赖配置")
                        .build());
            }

            logShareEvent("xiaohongshu",messageObject,null, 105004,"appkey为空，请检查依赖配置");
            return;
        }

        // -2：版本过低；-1：未安装
        int shareSupportCode = XhsShareSdkTools.isSupportShareNote(activity).checkResultCode;
        if (shareSupportCode == -2) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105004)
                        .setDomainMessage("小红书版本过低，请升级")
                        .build());
            }

            logShareEvent("xiaohongshu",messageObject,null, 105004,"小红书版本过低，请升级");
            return;
        }
        if (shareSupportCode == -1) {
            if (shareCallback != null) {
                shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(105001)
                        .setDomainMessage("未安装小红书客户端")
                        .build());
            }

            logShareEvent("xiaohongshu",messageObject,null, 105001,"未安装小红书客户端");
            return;
        }
        // The global config is built on every call but only used by a registration attempt.
        XhsShareGlobalConfig shareGlobalConfig = new XhsShareGlobalConfig();
        // 设置是否清除缓存
        shareGlobalConfig.setClearCacheWhenShareComplete(true)
                // 设置打印log
                .setEnableLog(true)
                // 设置你应用的FileProvider authorities
                .setFileProviderAuthority(activity.getPackageName() + ".AppShareProvider");
        // Registration is asynchronous. On first use the note is shared from onSuccess, and a
        // failed registration leaves xhsRegistered false so the next call tries again.
        if (xhsRegistered) {
            shareXhsNote(activity, messageObject, shareCallback);
        } else {
            XhsShareSdk.registerApp(activity, appKey, shareGlobalConfig, new XhsShareRegisterCallback() {
                @Override
                public void onSuccess() {
                    xhsRegistered = true;
                    shareXhsNote(activity, messageObject, shareCallback);
                }

                @Override
                public void onError(int code, String msg, Exception exception) {
                    if (shareCallback != null) {
                        shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                .setDomainCode(code)
                                .setDomainMessage(msg)
                                .build());
                    }

                    logShareEvent("xiaohongshu",messageObject,null, code,msg);
                }
            });
        }
        // Replaced on each call and cleared by onDestroy. The four-argument onError is left empty,
        // so failures are only reported through onError2.
        XhsShareSdk.setShareCallback(new XhsShareCallback() {

            @Override
            public void onSuccess(String requestId) {
                LogUtil.i("xhs分享成功");
                if (shareCallback != null) {
                    shareCallback.success(null);
                }
                logShareEvent("xiaohongshu",messageObject,null, 0,null);
            }

            @Override
            public void onError(String s, int i, String s1, Throwable throwable) {

            }

            @Override
            public void onError2(String requestId, int errorCode, int subErrorCode, String errorMsg, Throwable throwable) {
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(errorCode)
                            .setDomainMessage(errorMsg)
                            .build());
                }

                logShareEvent("xiaohongshu",messageObject,null, errorCode,errorMsg);
            }
        });

    }

    /**
     * 解析app分享配置
     *
     * @param data 分享配置数据
     */
    public void parseAppSharedData(JSONObject data) throws JSONException {
        // 解析邀请活动和分享活动
        activityStartTime = System.currentTimeMillis() / 1000;
        // activityStartTime was just reset to the current local time, pairing the local clock with
        // the server timestamp read later in isActivityActive. Invite and share lists are rebuilt
        // only when their key holds an array; otherwise the previous lists stay.
        if (data.has("inviteIdList")) {
            JSONArray invites = data.optJSONArray("inviteIdList");
            if (invites != null) {
                inviteActivities = new ArrayList<>();
                for (int i = 0; i < invites.length(); ++i) {
                    JSONObject obj = invites.getJSONObject(i);
                    // A non-object element throws JSONException and leaves the list partly filled.
                    inviteActivities.add(new BranelinSDKInviteShareActivityBean(BranelinSDKInviteShareActivityBean.ActivityType.invite, obj));
                }
            }
        }
        if (data.has("shareList")) {
            JSONArray shares = data.optJSONArray("shareList");
            if (shares != null) {
                shareActivities = new ArrayList<>();
                for (int i = 0; i < shares.length(); ++i) {
                    JSONObject obj = shares.getJSONObject(i);
                    shareActivities.add(new BranelinSDKInviteShareActivityBean(BranelinSDKInviteShareActivityBean.ActivityType.share, obj));
                }
            }
        }

        // Without entranceList the method stops here, keeping any earlier v2BeanMap and image
        // downloader.
        if (!data.has("entranceList")) {
            return;
        }

        LogUtil.i(TAG, "parseAppSharedData:" + Thread.currentThread().getName());
        // A new downloader is created on each parse that has an entrance list.
        imageDownloader = ImageDownloaderFactory.getInstance().create(ApplicationContextHolder.get());
        // 解析后台配置
        v2BeanMap = new HashMap<>();
        // getJSONArray throws JSONException when entranceList is not an array, after v2BeanMap has
        // already been replaced with an empty map.
        JSONArray entranceList = data.getJSONArray("entranceList");
        List<ImageDownloadBean> imageDownloadBeans = new ArrayList<>();
        for (int i = 0; i < entranceList.length(); ++i) {
            JSONObject temp = entranceList.getJSONObject(i);
            AppShareV2Bean appShareBean = new AppShareV2Bean(temp);
            // 更新缓存
            v2BeanMap.put(appShareBean.getEntrance(),appShareBean);
            // A repeated entrance keeps the later bean, but both beans' images are queued. Every
            // parsed entrance has its mask reset to the failure flag (2), so when the failure rule
            // is on, the first mini-program share after a parse is judged failed.
            imageDownloadBeans.addAll(appShareBean.getImageDownloadBeans());
            // 更新条目的标记位
            shareFlags.put(appShareBean.getEntrance(), FLAG_FAILURE);
        }
        // The full list is passed to checkImageCacheValidity and then to download with a null
        // listener, so nothing here waits for the files; shares read the cache later.
        imageDownloader.checkImageCacheValidity(imageDownloadBeans);
        imageDownloader.download(imageDownloadBeans, null);
    }

    /**
     * 解析微博分享后台配置数据
     *
     * @param weiboShareConfig 微博分享配置
     * @throws JSONException 解析失败
     */
    public void parseWeiboShareData(JSONObject weiboShareConfig) throws JSONException {
        // getBoolean throws JSONException when enable is missing. With enable false, the previous
        // maps are kept.
        if(weiboShareConfig.getBoolean("enable")){
            String superTopic = weiboShareConfig.optString("superTopic");
            if(weiboShareConfig.has("superShareList")){
                superShareMap = new HashMap<>();
                JSONArray arr = weiboShareConfig.getJSONArray("superShareList");
                for(int i = 0; i < arr.length(); i ++){
                    String etr = arr.getJSONObject(i).getString("entrance");
                    AppShareBean shareBean = new AppShareBean(arr.getJSONObject(i));
                    // Every super-share entry gets the same top-level superTopic.
                    shareBean.setSuperTopic(superTopic);
                    // A repeated entrance overwrites the earlier entry.
                    superShareMap.put(etr,shareBean);
                }
            }

            if(weiboShareConfig.has("normalShareList")){
                normalShareMap = new HashMap<>();
                JSONArray arr = weiboShareConfig.getJSONArray("normalShareList");
                for(int i = 0; i < arr.length(); i ++){
                    String etr = arr.getJSONObject(i).getString("entrance");
                    AppShareBean shareBean = new AppShareBean(arr.getJSONObject(i));
                    normalShareMap.put(etr,shareBean);
                }
            }
        }
    }

    /**
     * 解析小红书分享后台配置
     *
     * @param xhsConfig 小红书分享配置
     * @throws JSONException 解析失败
     */
    public void parseXHSShareData(JSONObject xhsConfig) throws JSONException {
        // getBoolean throws JSONException when enable is missing. With enable false or no
        // shareList, the previous map is kept, and a repeated entrance overwrites the earlier
        // entry.
        if(xhsConfig.getBoolean("enable")){
            if(xhsConfig.has("shareList")){
                xhsShareMap = new HashMap<>();
                JSONArray shareList = xhsConfig.getJSONArray("shareList");
                for(int i = 0; i < shareList.length(); i ++){
                    String etr = shareList.getJSONObject(i).getString("entrance");
                    AppShareBean shareBean = new AppShareBean(shareList.getJSONObject(i));
                    xhsShareMap.put(etr,shareBean);
                }
            }
        }
    }

    private AppShareManager() {

    }

    /**
     * 页面重新回到前台事件监听回调
     *
     * @param hostActivity 当前页面
     */
    private void registerResumeListener(Activity hostActivity) {
        // Millisecond time just before the other app opens. checkShareResult subtracts it to get
        // how long the user was away.
        shareStartTime = System.currentTimeMillis();
        // Registered on the Application, so resumes of any activity in the process are seen, not
        // just the host's.
        hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "onActivityResumed:"+activity.getClass().getName());
                // Activities whose class name starts with com.tencent are skipped, so a resume of
                // one of them does not count as the user coming back.
                if(activity.getClass().getName().startsWith("com.tencent")){
                    return;
                }
                onActivityResume();
                // Unregisters after the first counted resume, so each launch yields one check. A
                // launch that never sees a counted resume leaves its listener registered.
                hostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void putFlags(int flags) {
        // Writes under the current entrance, so entrance must be set before any flag update.
        shareFlags.put(entrance, flags);
    }

    /**
     * Builds the note, then makes sure both external storage permissions are granted before
     * calling XhsShareSdk.shareNote. The result arrives through the callback set in openShareXHS.
     */
    private void shareXhsNote(Activity activity, ShareMessageObject messageObject, BranelinCoreCallback<String> shareCallback) {
        XhsNote note = new XhsNote();
        note.setTitle(messageObject.getTitle());
        note.setContent(messageObject.getText());
        List<XhsImageResourceBean> resourceBeans = new ArrayList<>();
        // A video URL takes precedence: the note becomes a video note with the first image as its
        // cover, or a null cover when there is none, and the other images are ignored.
        if (!StringUtil.isBlank(messageObject.getVideoUrl())) {
            XhsVideoResourceBean videoResourceBean = XhsVideoResourceBean.fromUrl(messageObject.getVideoUrl());
            XhsImageResourceBean imageResourceBean = null;
            if (messageObject.getImageUrlList() != null && messageObject.getImageUrlList().size() > 0) {
                imageResourceBean = XhsImageResourceBean.fromUrl(messageObject.getImageUrlList().get(0));
            }
            //视频信息
            XhsVideoInfo videoInfo = new XhsVideoInfo(videoResourceBean, imageResourceBean);
            note.setVideoInfo(videoInfo);
        } else {
            if (messageObject.getImageUrlList() != null && messageObject.getImageUrlList().size() > 0) {
                for (String imgUrl : messageObject.getImageUrlList()) {
                    //通过URL创建图片资源
                    XhsImageResourceBean imageResourceBean = XhsImageResourceBean.fromUrl(imgUrl);
                    resourceBeans.add(imageResourceBean);
                }
                XhsImageInfo imageInfo = new XhsImageInfo(resourceBeans);
                note.setImageInfo(imageInfo);
            } else {
                if (shareCallback != null) {
                    shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(105004)
                            .setDomainMessage("图片资源不能为空")
                            .build());
                }
                logShareEvent("xiaohongshu",messageObject,null, 105004,"图片资源不能为空");
                return;
            }
        }

        // Both storage permissions use one purpose text in the prompt.
        PermissionPurposeBean[] permissionPurposeBeans = new PermissionPurposeBean[2];
        permissionPurposeBeans[0] = new PermissionPurposeBean("分享图片到小红书",Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionPurposeBeans[1] = new PermissionPurposeBean("分享图片到小红书",Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] mPermissionList = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // 需要外部存储读写权限
        if (!checkPermissions(activity, mPermissionList)) {
            PermissionFactory.create(activity,permissionPurposeBeans).askPermission(activity, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    // Checked again after the prompt closes, because the callback does not say
                    // whether both permissions were granted.
                    if (!checkPermissions(activity, mPermissionList)) {
                        if (shareCallback != null) {
                            shareCallback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                    .setDomainCode(105004)
                                    .setDomainMessage("未获取到权限")
                                    .build());
                        }

                        logShareEvent("xiaohongshu",messageObject,null, 105004,"未获取到权限");
                    } else {
                        // 跳转到发布笔记页面
                        XhsShareSdk.shareNote(activity, note);
                    }
                }
            });
        } else {
            // 跳转到发布笔记页面
            XhsShareSdk.shareNote(activity, note);
        }
    }

    private boolean checkPermissions(Context context, String... permissions) {
        //判断版本，6以下的不需要
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //遍历权限列表，检查是否完全授权了
        for (String permission : permissions) {
            // Stops at the first permission that is not granted. An empty list counts as granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    /**
     * 上报分享事件
     * @param subChannel  子渠道，指具体分享到什么位置，如 weixin、xiaohongshu、weibo、instagram等
     * @param messageObject 分享数据
     * @param shareScene 分享场景
     * @param errorCode 错误码
     * @param errorMessage 错误描述
     */
    private void logShareEvent(String subChannel,ShareMessageObject messageObject,String shareScene, int errorCode,String errorMessage){
        // Double-brace initialisation creates an anonymous HashMap subclass whose initializer
        // reads the parameters, so messageObject must be non-null.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("share_channel", subChannel);
                put("share_entry", messageObject.getEntrance());
                put("text", messageObject.getText());
                put("title", messageObject.getTitle());
                // is_success is 1 only for error code 0, and share_type is video only when a video
                // URL is present.
                put("is_success", errorCode == 0 ? 1 : 0);
                // 视频或者图片
                put("share_type", StringUtil.isBlank(messageObject.getVideoUrl()) ? "image":"video");
                put("scene", shareScene);
                put("activity_type", 0);
            }
        };
        // Error fields are added when the code is non-zero or a message is given. For example,
        // Facebook success passes 0 and an empty string, so it logs error_code 0 and an empty
        // error_msg, whereas Weibo success passes null and logs neither.
        if(errorCode != 0 || errorMessage != null){
            map.put("error_code",errorCode);
            map.put("error_msg",errorMessage);
        }
        // Sent as the custom event app_share through BranelinSDKEvents.
        BranelinSDKEvents.logCustomEvent("app_share",map);
    }

    /**
     * 判断指定的活动是否生效
     *
     * @param activityBean 活动对象
     * @return false/true
     */
    private boolean isActivityActive(BranelinSDKInviteShareActivityBean activityBean) {
        // Converts the core's server timestamp from milliseconds to seconds and advances it by the
        // local seconds elapsed since parseAppSharedData. For example, "5000000" gives 5000 s; 30
        // s after parsing, the check time is 5030, and the activity is active when start ≤ 5030 ≤
        // end, both ends inclusive. A non-numeric timestamp makes Long.parseLong throw
        // NumberFormatException.
        long serverTimeStampSecond = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()) / 1000;
        serverTimeStampSecond += System.currentTimeMillis() / 1000 - activityStartTime;
        return activityBean.getStartTimestamp() <= serverTimeStampSecond && activityBean.getEndTimestamp() >= serverTimeStampSecond;
    }

    /**
     * Runs once per WeChat or QQ launch from the resume path and decides the result without any
     * reply from the other app.
     */
    private void checkShareResult() {
        // 更新状态
        long delta = System.currentTimeMillis() - shareStartTime;
        String channel = getChannel();
        LogUtil.i(TAG, "checkShareTimesAndDelta---" + "type:" + channel + "---delta:" + delta);
        // 判断成功或者失败条件，
        if (channel.equals("weixin")) {
            BranelinSDKWeChatShareData weChatShareData = this.wechatShareData;
            BranelinSDKCallback<String> shareCallback = this.chatCallback;
            // A plain WeChat share is always reported as success.
            if (!this.miniProgram) {
                // 微信普通分享直接认为成功
                callbackShareSuccess(channel, delta, weChatShareData, shareCallback);
            } else {
                // 小程序分享需要按标记位和耗时判定结果
                this.miniProgram = false;
                // With the failure rule on, the mask forces failures. After a parse, the failure
                // bit makes the next share fail and is then cleared. A share judged successful
                // sets the success bit, which makes the following share fail. Worked example: 6
                // becomes 6 & 13 = 4, failed, and the channel clear leaves 0. The next launch is
                // 4; a long delta gives 5, success, cleared to 1. The next launch is 5, which
                // becomes 5 & 14 = 4, failed.
                if (currentV2Bean != null && currentV2Bean.isFailureEnable()) {
                    if (hasFailureFlag()) {
                        // 清除失败标记，判定失败
                        putFlags(getFlags() & FLAG_CLEAR_FAILURE_MASK);
                        LogUtil.i(TAG, "checkShareTimesAndDelta---first share");
                        callbackShareFail(channel, delta, weChatShareData, 105003,
                                "User hit failure sharing", "分享失败", shareCallback);
                        return;
                    } else {
                        if (hasSuccessFlag()) {
                            // 上一次分享成功：清除成功标记，本次判定失败
                            putFlags(getFlags() & FLAG_CLEAR_SUCCESS_MASK);
                            LogUtil.i(TAG, "checkShareTimesAndDelta---The last share was successful");
                            callbackShareFail(channel, delta, weChatShareData, 105003,
                                    "User hit failure sharing", "分享失败", shareCallback);
                            return;
                        }
                    }
                }
                // 默认的判断方式
                long V2Threshold = DEFAULT_THRESHOLD_MS;
                // The backend threshold replaces the 4000 ms default only when the failure rule is
                // on. getThreshold is multiplied by 1000 to compare with the millisecond delta;
                // for example, 3 gives 3000.
                if (currentV2Bean != null && currentV2Bean.isFailureEnable()) {
                    V2Threshold = currentV2Bean.getThreshold() * 1000;
                }
                LogUtil.i(TAG, "checkShareTimesAndDelta---threshold:" + V2Threshold);
                // The comparison is strict, so being away for exactly the threshold counts as
                // failure. With the default, 4500 ms away succeeds and 3000 ms fails.
                if (delta > V2Threshold) {
                    // 分享成功，标记位置1
                    putFlags(getFlags() | FLAG_SUCCESS);
                    callbackShareSuccess(channel, delta, weChatShareData, shareCallback);
                } else {
                    callbackShareFail(channel, delta, weChatShareData, 105003,
                            "User hit failure sharing", "分享失败", shareCallback);
                }
            }
        } else {
            // Every non-WeChat channel is reported as a success, using the QQ data and callback.
            callbackShareSuccess(channel, delta, qqShareData, qqCallback);
        }
    }

    private void callbackShareFail(String channel, long delta, BranelinSDKBaseShareData shareData,
                                   int failureCode, String failureMessage, String defaultDesc, BranelinSDKCallback<String> shareCallback) {
        // Shows the backend failure template when a bean is present, otherwise defaultDesc.
        callbackShareFail(channel, delta, shareData, failureCode, failureMessage, defaultDesc, shareCallback, false);
    }

    /**
     * 分享失败回调
     *
     * @param channel        微信/QQ
     * @param delta          分享耗时
     * @param shareData      需要记录在log中的分享数据
     * @param failureCode    错误码
     * @param failureMessage 错误信息
     * @param defaultDesc    默认提示内容
     * @param shareCallback      fail 通知回调
     * @param immediatelyDisplayDefaultMsg 是否直接提示默认内容
     */
    private void callbackShareFail(String channel,
                                   long delta,
                                   BranelinSDKBaseShareData shareData,
                                   int failureCode,
                                   String failureMessage,
                                   String defaultDesc,
                                   BranelinSDKCallback<String> shareCallback,
                                   boolean immediatelyDisplayDefaultMsg) {
        LogUtil.e(TAG, "callbackShareFail---msg:" + failureMessage);
        // The error carries the failure code, the client message and the domain
        // SDKErrorDomainSDKClient.
        BranelinSDKError error = BranelinSDKError.newBuilder(failureCode)
                .setClientMessage(failureMessage)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
        // shareCallback is used without a null check, so the WeChat and QQ paths must always be
        // given one.
        shareCallback.failure(error);
        // Logged with the current entrance and currentMedia; only mini-program shares assign
        // currentMedia.
        AppShareHelper.logAppShare(entrance, channel, delta, shareData, currentMedia, error);
        // 清除渠道标记
        putFlags(getFlags() & FLAG_STATE_MASK);
        // 提示：失败的话，使用失败模板
        if(!immediatelyDisplayDefaultMsg){
            // With a backend bean, the failure template replaces defaultDesc even when the failure
            // came from a config or install check.
            String message = currentV2Bean == null ? defaultDesc : currentV2Bean.getFailureTemplate();
            ToastUtil.bottom(message, ApplicationContextHolder.get());
        }else{
            ToastUtil.bottom(defaultDesc, ApplicationContextHolder.get());

        }
    }

    private void callbackShareSuccess(String channel, long delta, BranelinSDKBaseShareData shareData,
                                      BranelinSDKCallback<String> shareCallback) {
        shareCallback.success("success");
        // Logged with a null error, which marks success in the share log.
        AppShareHelper.logAppShare(entrance, channel, delta, shareData, currentMedia, null);
        // 清除渠道标记
        putFlags(getFlags() & FLAG_STATE_MASK);
        // 成功，使用成功模板
        String message = currentV2Bean == null ? "分享成功" : currentV2Bean.getSuccessTemplate();
        ToastUtil.bottom(message, ApplicationContextHolder.get());
    }

    static class Holder {
        static AppShareManager INSTANCE = new AppShareManager();
    }

    /**
     * Receives the media-store Uri from resolveMediaUri, or null when copying or scanning produced
     * none. It may be called on a background thread.
     */
    public interface OnGetMediaUriListener{
        void onGet(Uri uri);
    }

    /**
     * 将文件复制到外部媒体目录并扫描，回调媒体库 Uri
     */
    private void resolveMediaUri(String path,OnGetMediaUriListener mediaListener){
        // All file work runs on a background thread. Every early exit calls the listener with null
        // from that thread.
        ThreadUtil.runInBackground(new Runnable(){
            @Override
            public void run() {
                // Uses the first of the app's external media directories, creating it if it is
                // missing.
                File[] externalMediaDirs = AppUtils.getApp().getExternalMediaDirs();
                if(externalMediaDirs==null || externalMediaDirs.length==0){
                    if(mediaListener!=null){
                        mediaListener.onGet(null);
                    }
                    return;
                }

                File file = externalMediaDirs[0];
                if(!file.exists()){
                    file.mkdirs();
                }
                String md5 = null;
                // Exceptions from hashing are swallowed and treated as a null hash.
                try{
                    md5 = MD5Util.getMD5String2(AppUtils.getApp(),new File(path));
                }catch(Exception e){

                }

                if(md5==null){
                    if(mediaListener!=null){
                        mediaListener.onGet(null);
                    }
                    return;
                }

                // The extension runs from the last dot of the source path; for example,
                // /x/cache/abc.jpg gives .jpg and a copy named after the hash plus .jpg. A path
                // with no dot ends with null.
                int index = path.lastIndexOf(".");
                if(index<0){
                    if(mediaListener!=null){
                        mediaListener.onGet(null);
                    }
                    return;
                }

                String format = path.substring(index);
                String filename = md5 + format;
                File destFile = new File(file,filename);
                String absolutePath = destFile.getAbsolutePath();
                // An existing copy with the same name is reused, so sharing the same file twice
                // copies it only once.
                if(!destFile.exists()){
                    FileUtils.copyFile(path,absolutePath);
                }

                // The scan is started from the main thread. MediaScannerConnection calls back with
                // the scanned file's content Uri, or null when the scan failed, and the listener
                // gets that value.
                ThreadUtil.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        MediaScannerConnection.scanFile(AppUtils.getApp(), new String[]{absolutePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                if(mediaListener!=null){
                                    mediaListener.onGet(uri);
                                }
                            }
                        });
                    }
                });
            }
        });

    }
}
