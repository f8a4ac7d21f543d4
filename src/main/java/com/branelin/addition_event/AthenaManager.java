/*
 * Gates every Athena analytics call on the Athena_appid config: when the value is empty each
 * public method returns without effect, otherwise it forwards to the SDK with the id parsed as an
 * int. init does the SDK setup on a background thread and turns on debug and test modes for debug
 * builds. It then reads the VAID and ODID and reports them, with the app id and channel, in an
 * athena_init custom event.
 */
package com.branelin.addition_event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.transsion.athenacust.AthenaCust;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.sdk.oneid.OneID;
import com.transsion.sdk.oneid.OneIDException;

import java.util.HashMap;

public class AthenaManager {
    public static void addCustomParams(String key, Object value) {
        if (TextUtils.isEmpty(getAppId())) {
            return;
        }
        AthenaAnalytics.addCustomParams(key, value);
    }

    public static void sendEvent(String eventName, Bundle bundle) {
        if (TextUtils.isEmpty(getAppId())) {
            return;
        }
        // The app id must be numeric, or Integer.parseInt throws NumberFormatException. Each call
        // builds a new AthenaCust tracker and submits one event carrying the bundle.
        AthenaCust athenaCust = new AthenaCust(eventName, Integer.parseInt(getAppId()));
        athenaCust.trackCommon(bundle, null).submit();
    }

    //设置account
    public static void setAccount(short type, String account) {
        if (TextUtils.isEmpty(getAppId())) {
            return;
        }
        AthenaAnalytics.setAccount(type, account);
    }

    public static void init(Context context) {
        if (TextUtils.isEmpty(getAppId())) {
            return;
        }
        // Setup runs off the caller's thread, so init returns before AthenaAnalytics.init has run.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                AthenaAnalytics.init(context,
                        SDKConfigManager.getInstance().getFinalDistributor(context),
                        Integer.parseInt(getAppId()),
                        AppUtils.isDebugApp(context), true);
                AthenaAnalytics.setDebug(AppUtils.isDebugApp(context));
                AthenaAnalytics.setTest(AppUtils.isDebugApp(context));
                AthenaAnalytics.enableFirstLaunchDelay(true);
                String vaid = AthenaAnalytics.getAppVAID(context, true);
                String odid = "";
                // If OneID throws, the ODID stays an empty string and the athena_init event is
                // still logged.
                try {
                    odid = OneID.instance().getODID(Integer.parseInt(getAppId()));
                } catch (OneIDException e) {
                    LogUtil.e("addition_event", "AthenaManager init get odid exception:" + e);
                }
                // Copied into a final local because the anonymous map below can only capture
                // effectively final variables.
                String finalOdid = odid;
                ModuleAnalysis.logCustomEvent("athena_init", new HashMap() {{
                    put("appId", getAppId());
                    put("channel", SDKConfigManager.getInstance().getFinalDistributor(context));
                    put("vaid", vaid);
                    put("odid", finalOdid);
                }});
            }
        });
    }

    /**
     * Read from config on every call; nothing is cached here, and the application context comes
     * from ApplicationContextHolder rather than a caller.
     */
    private static String getAppId() {
        return SDKConfigManager.getInstance().getStringConfig("Athena_appid", ApplicationContextHolder.get());
    }
}
