/*
 * Forwards an activity pause to JMData and, on the market group channel, to the group SDK. For
 * that call the context is cast to Activity, so the start info must hold an Activity context
 * there. Nothing is reported through callbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.jodo.market_group_sdk.JodoGroupSDK;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdActivityOnPause extends BaseTask<BaseTaskStartInfo, Object> {

    public CmdActivityOnPause(){
    }

    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
        JMData.onPause();
        if(AppUtils.isMarketGroupChannel()){
            JodoGroupSDK.getInstance().onActivityPause((Activity)info.getContext());
        }
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
