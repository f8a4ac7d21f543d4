/*
 * Fetches the third-party accounts linked to the current user through
 * CommonLoginManager.linkAccountInfo, passing the start info's context. The list is relayed to
 * onFinish and any error to onError, both unchanged.
 */
package com.branelin.sdk.commond.task;

import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

import java.util.List;

public class CmdLinkAccountInfo extends SingleTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>>{
    @Override
    protected void onStart(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>>.CallbackHelper callbackHelper) {

        // The list is passed on as received, so an empty list still reaches onFinish.
        CommonLoginManager.getInstance().linkAccountInfo(new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> result) {
                callbackHelper.onFinish(result);
            }

            @Override
            public void failure(BranelinSDKError error) {
                callbackHelper.onError(error);
            }
        }, startInfo.getContext());
    }

    @Override
    public String getTaskName() {
        return "CmdLinkAccountInfo";
    }
}
