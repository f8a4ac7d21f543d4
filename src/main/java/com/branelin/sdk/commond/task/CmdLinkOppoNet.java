/*
 * Binds an OPPO account to the current user after SDK initialisation. No login manager is
 * initialised first. onSdkinitFinish checks that the context is an Activity, calls
 * bindAdditionAccount with the OPPO_NET type, and turns success, failure and cancel into onFinish
 * or onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdLinkOppoNet extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with 100002 contextError and no error
        // domain.
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {

            final Activity activity = (Activity) startInfo.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity,
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET,
                    new CommonLoginManager.BindAccountListener() {
                        @Override
                        public void onSucceed() {
                            // The result is the account CommonAccountManager reports as current
                            // when success arrives.
                            callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            callbackHelper.onError(error);
                        }

                        @Override
                        public void onCancel() {
                            // Cancellation becomes error 100001 in the client domain rather than a
                            // finish.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    });
        } else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkOppoNet";
    }
}
