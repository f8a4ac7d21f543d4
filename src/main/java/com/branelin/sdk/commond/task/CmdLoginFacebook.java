/*
 * Runs a Facebook login after SDK init. After checking that the context is an Activity, it asks
 * CommonLoginManager for an ACCOUNT_TYPE_FACEBOOK login with the request's create flag and active
 * code. The result is mapped onto callbackHelper: cancel becomes error 100001, a failure forwards
 * the manager's error, and success goes to onFinish. No manager init call precedes the login here,
 * unlike the device and email tasks.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginFacebook extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    SingleLoginTypeStartInfo startInfo = null;
    BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper = null;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo loginTypeStartInfo, final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        this.startInfo = loginTypeStartInfo;
        this.callbackHelper = callbackHelper;
        if (loginTypeStartInfo.getContext() == null || !(loginTypeStartInfo.getContext() instanceof Activity)) {
            // Unlike the device and email tasks, this context error also sets the
            // SDKErrorDomainSDKClient domain.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        Activity activity = (Activity) loginTypeStartInfo.getContext();
        CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK, loginTypeStartInfo.isCreateAccount(), loginTypeStartInfo.getActiveCode(), new CommonLoginManager.LoginListener() {
            @Override
            public void onCancel() {
                callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callbackHelper.onError(error);
            }

            @Override
            public void onSucceed(CommonAccount commonAccount) {
                callbackHelper.onFinish(commonAccount);
            }
        });
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo loginTypeStartInfo, BranelinSDKError error) {
        // Every SDK-init error yields false, and neither argument is read.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginFacebook";
    }
}
