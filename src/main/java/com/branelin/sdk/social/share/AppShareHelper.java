/*
 * Static share helpers. They grant another package read access to a local file through a
 * FileProvider URI, check whether the QQ or WeChat client is installed with fallback checks, pick
 * a random media entry whose image is already cached, and send an app_share analytics event built
 * from share data, optional media and error details. The methods keep no state of their own;
 * logAppShare reads the invite activity from AppShareManager's singleton.
 */
package com.branelin.sdk.social.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import androidx.core.content.FileProvider;

public class AppShareHelper {
    /**
     * Returns null if the file is null or does not exist. Otherwise it builds a content URI under
     * the authority <own package>.AppShareProvider, grants targetPackage read access, and returns
     * the URI as a string. getUriForFile throws IllegalArgumentException if no provider with that
     * authority covers the file.
     */
    public static String getFileUri(Context context, String targetPackage, File file) {
        String uri = null;
        if (file != null && file.exists()) {
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".AppShareProvider", file);
            context.grantUriPermission(targetPackage, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = fileUri.toString();
        }
        return uri;
    }

    public static boolean isQQAppInstalled(Context ctx,Tencent mTencent) {
        //判断qq客户端
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share"));
        final List<ResolveInfo> resInfo = ctx.getPackageManager().queryIntentActivities(intent, 0);
        boolean isQQInstalled = !resInfo.isEmpty();

        if (isQQInstalled){
            return true;
        }

        // Android package-visibility rules can hide other apps from this list, which is why the
        // SDK check follows. The loop only sets the flag and keeps scanning after a match.
        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    isQQInstalled = true;
                }
            }
        }
        if (isQQInstalled){
            return true;
        }

        boolean ipbQQ =  mTencent.isQQInstalled(ctx);
        if (ipbQQ){
            return true;
        }
        return false;
    }

    /**
     * Asks the IWXAPI first, then scans installed packages for com.tencent.mm, ignoring case.
     */
    public static boolean isWeChatAppInstalled(Context ctx,IWXAPI iwxapi) {
        //判断微信客户端
        final boolean is = iwxapi.isWXAppInstalled();
        if (is) {
            return true;
        }
        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the event map with double-brace initialization, which creates an anonymous HashMap
     * subclass. Keys put later replace earlier ones with the same name.
     */
    public static void logAppShare(final String entry, final String channel, final long duration,
                           final BranelinSDKBaseShareData shareData, final AppShareV2Bean.MediaBean mediaBean, final BranelinSDKError error){
        JMData.onEvent("app_share", new HashMap<String, Object>() {{
            if (null != mediaBean){
                put("mid",mediaBean.getMid());
                put("imageUrl",mediaBean.getImageUrl());
                put("title",mediaBean.getTemplate());
            }
            put("share_channel", channel);
            put("share_entry", entry);
            put("text",shareData.getDescription());
            // This put replaces the title taken from mediaBean's template above, so the event's
            // title is always shareData's title.
            put("title",shareData.getTitle());
            // is_success is "1" exactly when error is null. error_code and error_msg below are
            // added only in the failure case.
            put("is_success", null == error?"1":"0");
            put("activity_type",shareData.getActivityType().getValue());
            put("share_type",shareData.getMediaType().getName());
            put("scene",shareData.getShareScene().getName());
            if (null != error){
                put("error_code",String.valueOf(error.getClientCode()));
                put("error_msg",error.getClientMessage());
            }
            // For invite shares, the name of the invite activity held by AppShareManager is logged
            // as inviteId when one exists.
            if (shareData.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite){
                BranelinSDKInviteShareActivityBean activityBean = AppShareManager.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
                if (null != activityBean){
                    put("inviteId",activityBean.getActivityName());
                }
            }
            // Integer division truncates the duration, so 2500 becomes 2.
            put("real_share_time",duration/1000);
        }});
    }

    /**
     * Returns a random entry from mediaList whose (mid, imageUrl) pair is in the downloader's
     * cache set. Returns null when the cache is empty or no entry matches. Set.contains compares
     * through ImageDownloadBean's equals/hashCode.
     */
    public static AppShareV2Bean.MediaBean randomValidMediaBean(ImageDownloader imageDownloader, List<AppShareV2Bean.MediaBean> mediaList){
        Set<ImageDownloadBean> imageCacheSet = imageDownloader.getImageCacheSet();
        int cacheSize = imageCacheSet.size();
        if (cacheSize == 0){
            return null;
        }
        // The cache size is only an initial capacity; the list grows if more entries match.
        List<AppShareV2Bean.MediaBean> mediaBeanList = new ArrayList<>(cacheSize);
        for(AppShareV2Bean.MediaBean mediaBean : mediaList){
            if (imageCacheSet.contains(new ImageDownloadBean(mediaBean.getMid(),mediaBean.getImageUrl()))){
                mediaBeanList.add(mediaBean);
            }
        }
        if (mediaBeanList.size() == 0){
            return null;
        }
        AppShareV2Bean.MediaBean selectedMediaBean = null;
        Random random = new Random();
        // With three matching entries, nextInt(3) picks index 0, 1 or 2 with equal chance. The
        // empty case returned above, so the bound is at least 1.
        int randomIndex = random.nextInt(mediaBeanList.size());
        selectedMediaBean = mediaBeanList.get(randomIndex);
        return selectedMediaBean;
    }
}
