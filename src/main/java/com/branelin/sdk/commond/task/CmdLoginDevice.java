/*
 * Runs a device login after SDK init. Once the context is confirmed to be an Activity, the whole
 * start info goes to DeviceLoginManager.init. CommonLoginManager then performs an
 * ACCOUNT_TYPE_DEVICE login. Its cancel, failure and success map to error 100001, the forwarded
 * error and onFinish.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.device.DeviceLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginDevice extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo loginTypeStartInfo, final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        if (loginTypeStartInfo.getContext() == null || !(loginTypeStartInfo.getContext() instanceof Activity)) {
            // The context error carries code 100002 but, unlike the cancel error, no error domain.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }
        Activity activity = (Activity) loginTypeStartInfo.getContext();
        // DeviceLoginManager gets the full start info before the login call. The create flag and
        // active code are also passed directly to loginAdditionAccount below.
        DeviceLoginManager.init(loginTypeStartInfo);
        CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE, loginTypeStartInfo.isCreateAccount(), loginTypeStartInfo.getActiveCode(), new CommonLoginManager.LoginListener() {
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
        return "CmdLoginDevice";
    }
}
