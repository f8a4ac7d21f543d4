/*
 * Binds an email account to the current user once SDK initialisation has finished. onSdkinitFinish
 * initialises EmailLoginManager with the start info and starts bindAdditionAccount with the email
 * account type. The bind's success, failure and cancel callbacks are turned into onFinish or
 * onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo, final BaseTask<EmailAuthCodeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with 100002 contextError and no error
        // domain.
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            // Given the whole start info, and run before the bind is started.
            EmailLoginManager.init(startInfo);

            final Activity activity = (Activity) startInfo.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The result is the account CommonAccountManager reports as current once the
                    // bind succeeds.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancellation becomes error 100001 in the client domain.
                    callbackHelper.onError(
                            BranelinSDKError.newBuilder(100001)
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
    protected boolean onSdkinitError(EmailAuthCodeStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }


}
