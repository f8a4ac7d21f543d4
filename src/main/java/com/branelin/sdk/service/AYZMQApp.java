/*
 * In the main process only, runs the marketing SDK setup and, on market-group channel builds, the
 * group SDK setup, so secondary processes skip both.
 */
package com.branelin.sdk.service;

import android.app.Application;

import com.jodo.market_group_sdk.JodoGroupSDK;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.addition_event.MarketManager;

public class AYZMQApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //判断当前应用的进程
        if (AppUtils.isMainProcess(this)) {
            //初始化百度ocpc产品
            MarketManager.initBaiduOcpcSDK(this);
            if (AppUtils.isMarketGroupChannel()){
                //集团渠道初始化
                JodoGroupSDK.getInstance().initApp(this);
            }
        }
    }

}
