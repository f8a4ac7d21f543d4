/*
 * Task that runs a QianGuo additional-account login through CommonLoginManager once SDK init has
 * finished. It maps the listener's three outcomes onto the task's callback helper. Success
 * finishes with the account, and failure passes the error through. Cancel becomes an error with
 * code 100001 in the client error domain.
 */
package com.branelin.sdk.qianguo;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.task.SdkinitDependentTask;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginQianGuo extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount>{

    @Override
    public String getTaskName() {
        // No task name is given for this task.
        return null;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // The start info's context is cast to Activity, and its create-account flag and active
        // code are passed along with the QianGuo account type.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_QIANGUO, startInfo.isCreateAccount(), startInfo.getActiveCode(), new CommonLoginManager.LoginListener() {

            @Override
            public void onCancel() {
                // Cancel is reported on the error path, so callers see it as an error with code
                // 100001 rather than as a finished result.
                callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain( "SDKErrorDomainSDKClient").build());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callbackHelper.onError(error);
            }

            @Override
            public void onSucceed(CommonAccount message) {
                callbackHelper.onFinish(message);
            }
        });
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError error) {
        return false;
    }
}
