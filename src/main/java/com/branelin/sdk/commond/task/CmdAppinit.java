/*
 * Runs the SDK's one-time startup. It tags later analytics events with the game id, applies
 * channel settings packed into the APK, and starts a distributor-specific third-party SDK. It then
 * primes the request headers, restores the last saved account into the headers and the
 * current-account slot, and on first run records a time seven days ahead. The static initialized
 * flag is set only after all these steps, so a second onStart call finishes at once with
 * "alreadyInit", and isHadInit exposes the same flag to other code. getProcessName is a standalone
 * helper that finds the running process name through ActivityManager.
 */
package com.branelin.sdk.commond.task;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ApkUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.vivoNet.VivoNetAccount;
import com.branelin.sdk.task.SingleTask;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK初始化
 */
public class CmdAppinit extends SingleTask<AppinitInfo, AppinitFinishMessage> {

    /**
     * Shared by all instances; it becomes true only at the end of a full onStart run and is read
     * by onStart and isHadInit.
     */
    static boolean initialized;
    static boolean initAttempted;

    /**
     * Looks through the running-process list for the entry whose pid equals this process's pid and
     * returns its name. defaultName comes back when the list is null, when no entry matches, or
     * when any exception is thrown, including one caused by a null context.
     */
    public static String getProcessName(Context context, String defaultName) {
        try {
            // 获取当前进程的ID号
            int pid = android.os.Process.myPid();
            // 获取进程管理器
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取系统正在运行的进程列表
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList == null) {
                return defaultName;
            }
            // 遍历该进程列表
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                // 得到每个进程
                if (info.pid == pid) {
                    // 找到后直接返回该进程的名称
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultName;
    }


    public static boolean isHadInit() {
        if (initialized)
            return true;
        else return false;
    }

    @Override
    protected void onStart(AppinitInfo information, CallbackHelper callbackHelper) {

        LogUtil.i("CmdAppinit-onStart-1");
        // A repeat call after a successful run reports completion without redoing any setup, so
        // the headers and the restored account are not touched again.
        if (initialized) {
            callbackHelper.onFinish(new AppinitFinishMessage("alreadyInit"));
            return;
        }
        LogUtil.i("CmdAppinit-onStart-2");
        // 没有初始化，则进行初始化操作
        // 为之后的埋点请求统一添加cgi字段
        Map<String, Object> staticParams = new HashMap<>();
        staticParams.put("cgi", BranelinSDKCore.getInstance().getGameId(information.getContext()));
        ThinkingManager.setStaticGlobalProperties(staticParams);

        final Context context = information.getContext();

        // A null context ends the task with error 100012 before any channel, header or account
        // work, and initialized stays false, so a later call runs the setup again.
        if (context == null) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100012)
                    .setClientMessage("Context empty")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        //渠道打包的内部补充配置
        JSONObject jsonObject = ApkUtils.getChannelExtendObject(information.getContext().getApplicationInfo().sourceDir);
        // The extension object is read from the installed APK's source path; when it is null, the
        // channel id and the external settings are left unchanged.
        if (jsonObject != null) {
            // The key is decoded from a Base64 literal at run time; a non-empty value stored under
            // it becomes the channel id in the core config.
            String displayChannelId =  jsonObject.optString(new String(Base64.decode("am9kb19jaGFubmVs",Base64.DEFAULT)));
            if (!TextUtils.isEmpty(displayChannelId)) {
                SDKConfigManager.setJodoChannel(displayChannelId);
            }
            JSONObject extendInfoObject = jsonObject.optJSONObject("extendInfo");
            //配置传入参数
            if (extendInfoObject != null) {
                // The same extendInfo object is stored in both the SDK-level and the core-level
                // SDKConfigManager, so code on either side reads the same values.
                com.branelin.sdk.config.SDKConfigManager.setExternalObject(extendInfoObject);
                //传递到core，可能被sdk使用
                SDKConfigManager.setExternalObject(extendInfoObject);
            }
        }
        //OPPO / VIVO 的第三方初始化
        String distribtuion = SubSDKConfigManager.getInstance().getFinalDistributor(information.getContext());
        LogUtil.e("distributor:" + distribtuion);
        // Only the two exact strings compared below trigger a third-party init; any other
        // distributor, or null, skips this step. The first branch passes a configured value to
        // GameCenterSDK.init; the second stores the configured app id in VivoNetAccount and then
        // passes it to VivoUnionSDK.initSdk.
        if (distribtuion != null) {
            if (distribtuion.equals("OPPO")) {
                String register_code = SubSDKConfigManager.getInstance().getStringConfig("oppo_app_secret", information.getContext());
                GameCenterSDK.init(register_code, context);
            } else if (distribtuion.equals("VIVO")) {
                String appid = SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", information.getContext());
                VivoNetAccount.setAppId(appid);
                VivoUnionSDK.initSdk(information.getContext(), appid, false);
            }
        }
        // HeaderManager is initialized with the configured game_id here, before the saved-account
        // headers are added below.
        String sdkGameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", context);
        // 更新header
        HeaderManager.getInstance().init(context, sdkGameId);

        CommonAccountManager commonAccountManager = CommonAccountManager.getInstance(context);
        //之前是否在这边登录过
        CommonAccount lastGameAccount = commonAccountManager.getLastAccount();
        // When a previous account exists, its session token and game account id become request
        // headers and it is made the current account. Its id is also set as the analytics saveId
        // and login id, so requests after startup carry the old session without a new login.
        if (lastGameAccount != null) {
            LogUtil.i("The sdk has been logged in before:" + lastGameAccount.toJsonString());
            HeaderManager.getInstance().putHeader("session-token", lastGameAccount.getSessionToken());
            HeaderManager.getInstance().putHeader("game-account-id", lastGameAccount.getGameAccountId());
            CommonAccountManager.getInstance(null).setCurrentAccount(lastGameAccount, false);
            ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {{
                put("saveId", lastGameAccount.getGameAccountId());
            }});
            ThinkingManager.setLoginAccountId(lastGameAccount.getGameAccountId());
        }

        //首次记录安装后第七天的时间点
        if (PreferencesUtil.getLong(context, "install_to_seven_period_mill") < 0) {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            // Calendar is lenient by default, so adding 7 to the day field rolls over: the 28th of
            // a 30-day month becomes the 5th of the next month, at the same time of day.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
            PreferencesUtil.putLong(context, "install_to_seven_period_mill", calendar.getTimeInMillis());
        }
        // Set only after every step above has run; if any step throws, the flag stays false and
        // the next call repeats the whole setup.
        initialized = true;
        callbackHelper.onFinish(new AppinitFinishMessage("testFinish"));

    }


    @Override
    public String getTaskName() {
        return null;
    }
}
