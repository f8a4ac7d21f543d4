/*
 * Starts the TopOn ad SDK with segment data and later refreshes that data. initializeMediationSDK
 * reads the app id and key from the map. Inside the UserInfoForSegment callback it installs a
 * segment map, starts the SDK, notifies the listener and reports success. uploadUserInfo rebuilds
 * the same segment map and re-installs it, without starting the SDK again.
 */
package com.valderia.mediation;

import android.app.Application;
import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.LManager;
import com.valderia.ads.common.UserInfoForSegment;
import com.valderia.ads.report.AdContentReportService;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class TopOnCnConfiguration extends BaseMediationConfiguration {

    @Override
    public void initializeMediationSDK(Context context, Map<String, String> map, OnMediationInitialListener listener) {
        LManager.mediationType = "topon";
        LManager.ErasuperInit();
        LManager.ilog("TopOnCnConfiguration TopOn SDK version: " + ATSDK.getSDKVersionName());

        // If either key is absent, map.get returns null and that null is passed on to ATSDK.init.
        final String appId = (map.get("appId"));
        final String extraAppKey = (map.get("extra_appKey"));
        LManager.ilog(TopOnCnConfiguration.class.getSimpleName() + "---appId:" + appId + "---extraAppKey:" + extraAppKey);

        // The whole body runs only when UserInfoForSegment.init invokes the callback, so the SDK
        // is not started on return from this method.
        UserInfoForSegment.init(context, () -> {
            Map<String, Object> customMap = new HashMap<>();
            customMap.put("age", "unknow");
            customMap.put("gender", "unknow");
            customMap.put("user_id", UserInfoForSegment.getPuid());
            customMap.put("channel", UserInfoForSegment.getChannel());
            customMap.put("sub_channel", UserInfoForSegment.getSubChannel());
            customMap.put("user_group", UserInfoForSegment.getUser_group());
            customMap.put("distributor", UserInfoForSegment.getDistributor());
            customMap.put("chujia", UserInfoForSegment.getDbt());
            customMap.put("guanjian", UserInfoForSegment.getGjxw());
            // The custom map is installed before ATSDK.init and start, so the segment values are
            // already set when the SDK starts.
            ATSDK.initCustomMap(customMap);

            ATSDK.init(context, appId, extraAppKey);
            ATSDK.start();

            // Network logging and integration checking run only in debug builds, as judged by
            // AppUtils.
            if (AppUtils.isDebugApp(context)) {
                ATSDK.setNetworkLogDebug(true);
                ATSDK.integrationChecking(context.getApplicationContext());
            }
            // The listener is called without a null check, after the SDK has started and before
            // the success report.
            listener.onFinished();
            LManager.ErasuperInitSucc(customMap);
            // The instanceof check guards the cast; when it fails, the report service is not
            // initialized.
            if (context.getApplicationContext() instanceof Application) {
                AdContentReportService.getInstance().init((Application) context.getApplicationContext());
            }
        });
    }

    @Override
    public void uploadUserInfo(Context context) {
        LManager.ilog("更新流量分组");

        //流量分组
        UserInfoForSegment.init(context, () -> {
            Map<String, Object> map = new HashMap<>();
            map.put("age",  "unknow");
            map.put("gender","unknow");
            map.put("user_id", UserInfoForSegment.getPuid());
            map.put("channel", UserInfoForSegment.getChannel());
            map.put("sub_channel", UserInfoForSegment.getSubChannel());
            map.put("user_group", UserInfoForSegment.getUser_group());
            map.put("distributor", UserInfoForSegment.getDistributor());
            map.put("chujia",UserInfoForSegment.getDbt());
            map.put("guanjian", UserInfoForSegment.getGjxw());
            // Unlike the init map, this one also carries mediationType, and it is logged as an
            // analytics event.
            map.put("mediationType", "topon");
            ATSDK.initCustomMap(map);
            JMData.onEvent("uploadUserInfo", map);
        });
    }
}
