/*
 * Singleton that picks the linkage implementation by a fixed class name and launches it when its
 * target check passes. Otherwise it posts UPDATE_CHECK_EXTRA_APK on the default EventBus.
 * launchLinkage records in preferences that the user has started a linkage. init reads that flag
 * together with a per-package stored path and posts a reinstall request on a later start.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.UpdateExecuteInstallAPKInfo;

/**
 * 联运游戏购买
 */
public class LinkagePurchaseManager {

    private static final String USER_LAUNCH_LINKAGE_KEY = "user_launch_linkage";


    private static class Holder {
        /**
         * Holder defers creating the instance until the first getInstance call triggers
         * initialisation of this nested class.
         */
        static LinkagePurchaseManager INSTANCE = new LinkagePurchaseManager();
    }

    public static LinkagePurchaseManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        boolean hasUserLaunchLinkage = PreferencesUtil.getBoolean(context, USER_LAUNCH_LINKAGE_KEY);
        // For the fixed package this yields "is_not_install_com_cxgame_caihongshouweijun", and the
        // value stored under that key is read as the APK path.
        String key = "is_not_install_" + getLinkagePackageName().replace('.', '_');
        String key2 = "linkage_pkg_name";
        PreferencesUtil.putString(context, key2, key);
        String path = PreferencesUtil.getString(context, key);
        // The install event is posted only when a launch was recorded earlier and the stored path
        // is non-blank. In every other case init only rewrites linkage_pkg_name.
        if (hasUserLaunchLinkage && !StringUtil.isBlank(path)) {
            //触发一次再安装流程
            EventBus.getDefault().post(new SDKEventBusMsgInfo(
                    SubSDKEventBusMsgType.UPDATE_EXECUTE_INSTALL_APK,
                    new UpdateExecuteInstallAPKInfo(context, path)
            ));
        }
    }

    public void launchLinkage(Context context, String jsonText, boolean cache) {
        // When cache is false the JSON is saved under launch_extra_json. When cache is true the
        // stored copy is left unchanged.
        if (!cache) {
            PreferencesUtil.putString(context, "launch_extra_json", jsonText);
        }

        //拉起功能已启动
        PreferencesUtil.putBoolean(context, USER_LAUNCH_LINKAGE_KEY, true);


        // The launched flag is already set at this point, so it stays true even if reflection or
        // the launch below fails.
        try {
            // Any of the following throws here and ends in the catch below: a missing class, a
            // class that is not a BaseLinkagePurchase, or a class without an accessible
            // no-argument constructor.
            Class<? extends BaseLinkagePurchase> cls = Class.forName(getLinkageClassName()).asSubclass(BaseLinkagePurchase.class);
            BaseLinkagePurchase baseLinkage = cls.newInstance();
            if (baseLinkage.canJumpToTarget()) {
                baseLinkage.launchLinkageNative(context, jsonText);
            } else {
                EventBus.getDefault().post(new SDKEventBusMsgInfo(
                        SubSDKEventBusMsgType.UPDATE_CHECK_EXTRA_APK,
                        context
                ));
            }
        } catch (Exception e) {
            LogUtil.e("launchLinkage---error:"+e);
            e.printStackTrace();
        }
    }

    private LinkagePurchaseManager() {

    }

    private String getLinkageClassName() {
        String classname = "com.branelin.sdk.purchase.linkage.CaiHongLinkage";
        return classname;
    }

    public String getLinkagePackageName() {
        String packagename = "com.cxgame.caihongshouweijun";
        return packagename;
    }
}
