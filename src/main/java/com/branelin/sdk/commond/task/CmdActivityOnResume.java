/*
 * Handles an activity resume: notifies JMData, logs an app_resume event naming the current
 * activity, and posts UPDATE_ON_RESUME with the context on the default EventBus. On the market
 * group channel it also forwards the resume to the group SDK. The context is cast to Activity
 * unconditionally, so it must be one.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import com.jodo.market_group_sdk.JodoGroupSDK;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;

public class CmdActivityOnResume extends BaseTask<BaseTaskStartInfo, Object> {
    public CmdActivityOnResume(){

    }

    @Override
    protected void onStart(final BaseTaskStartInfo info, CallbackHelper callbackHelper) {
         JMData.onResume();
        final String topActivity = ((Activity)info.getContext()).getLocalClassName();
        // Double-brace initialisation builds an anonymous HashMap subclass with one entry;
        // topActivity is final so the initializer can capture it.
        JMData.onEvent("app_resume", new HashMap<String,String>() {{
            put("top_activity",topActivity);
        }});

        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.UPDATE_ON_RESUME,info.getContext()));
        if(AppUtils.isMarketGroupChannel()){
            JodoGroupSDK.getInstance().onActivityResume((Activity)info.getContext());
        }
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
