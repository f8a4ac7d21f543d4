/*
 * Runs an email login after SDK init. Once the context is confirmed to be an Activity, the email
 * start info goes to EmailLoginManager.init, then CommonLoginManager performs an
 * ACCOUNT_TYPE_EMAIL login with the request's create flag and active code. Cancel, failure and
 * success map to error 100001, the forwarded error and onFinish.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginEmail extends SdkinitDependentTask<EmailAuthCodeStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo emailAuthCodeStartInfo, final BaseTask<EmailAuthCodeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        if (emailAuthCodeStartInfo.getContext() == null || !(emailAuthCodeStartInfo.getContext() instanceof Activity)) {
            // The context error carries code 100002 without an error domain.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }
        Activity activity = (Activity) emailAuthCodeStartInfo.getContext();
        // EmailLoginManager receives the start info before the login call starts.
        EmailLoginManager.init(emailAuthCodeStartInfo);
        CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL, emailAuthCodeStartInfo.isCreateAccount(), emailAuthCodeStartInfo.getActiveCode(), new CommonLoginManager.LoginListener() {
            @Override
            public void onCancel() {
                // The cancel message here is "cancel", not the "Operate Canceled" text the device
                // and Facebook tasks use.
                callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("cancel").setErrorDomain("SDKErrorDomainSDKClient").build());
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
    protected boolean onSdkinitError(EmailAuthCodeStartInfo emailAuthCodeStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        // No task name is given; null is returned.
        return null;
    }
}
