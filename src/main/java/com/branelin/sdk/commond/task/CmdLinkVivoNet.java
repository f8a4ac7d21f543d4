/*
 * Binds an ACCOUNT_TYPE_VIVO_NET additional account to the signed-in user after SDK
 * initialisation, following the same path as the other link tasks. The Activity context is passed
 * to CommonLoginManager, and the listener turns cancel and failure into task errors and success
 * into the current CommonAccount.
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

public class CmdLinkVivoNet extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo taskStartInfo, BaseTask<BaseTaskStartInfo, CommonAccount>.CallbackHelper callback) {
        // A context that is null or not an Activity skips the bind and finishes with code 100002.
        if (taskStartInfo.getContext() != null && taskStartInfo.getContext() instanceof Activity) {
            // Declared final so the anonymous listener can reuse it when reading the current
            // account after success.
            final Activity activity = (Activity) taskStartInfo.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onCancel() {
                    // Cancel is delivered as an error carrying the client error domain, so the
                    // task never finishes normally on cancel.
                    callback.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callback.onError(error);
                }

                @Override
                public void onSucceed() {
                    // The current account is looked up only after the bind succeeds, so it
                    // reflects the newly linked state held by CommonAccountManager.
                    callback.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }
            });

        } else {
            callback.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo taskStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkVivoNet";
    }
}
