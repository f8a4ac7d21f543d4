/*
 * Fans one activity result out to several components. Facebook login gets it when a facebook_appid
 * config is set, and Twitter login when its encrypt key is not blank. The share manager always
 * gets it, and the group SDK gets it on the market group channel. The work runs in
 * onAppinitFinish, the hook that AppinitDependentTask declares.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.jodo.market_group_sdk.JodoGroupSDK;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.task.BaseTask;

public class CmdActivityResult extends AppinitDependentTask<ActivityResultInfo, Object> {

    public CmdActivityResult(){

    }

    @Override
    protected void onAppinitFinish(ActivityResultInfo info, BaseTask.CallbackHelper callbackHelper) {
        // A null info is skipped entirely, so no component receives anything.
        if(info != null){
            // Facebook handling is skipped when facebook_appid is null or empty, so apps without
            // that config never reach FacebookLoginManager from here.
            if(!StringUtil.isNullOrEmpty(SubSDKConfigManager.getInstance().getStringConfig("facebook_appid",info.getContext())))
                FacebookLoginManager.getInstance().onActivityResult((Activity) info.getContext(),info.getRequestCode(),info.getResultCode(),info.getData());
            if(!StringUtil.isBlank(TwitterLoginManager.getInstance().getEncryptKey())){
                TwitterLoginManager.getInstance().onActivityResult((Activity) info.getContext(),info.getRequestCode(),info.getResultCode(),info.getData());
            }
            AppShareManager.getInstance().onActivityResult(info.getRequestCode(),info.getResultCode(),info.getData());
            if(AppUtils.isMarketGroupChannel()){
                JodoGroupSDK.getInstance().onActivityResult((Activity)info.getContext(),info.getRequestCode(),info.getResultCode(),info.getData());
            }
        }
    }

    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }

    /**
     * Returns false for any appinit error; the base class decides what that value means.
     */
    @Override
    protected boolean onAppinitError(ActivityResultInfo activityResultInfo, BranelinSDKError branelinSDKError) {
        return false;
    }
}
