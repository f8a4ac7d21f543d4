/*
 * Logs in with account credentials as a single task. After the Activity check, it passes account,
 * password, email and the create and custom flags to AccountLoginManager.init, then runs an
 * ACCOUNT_TYPE_ACCOUNT login through CommonLoginManager. Cancel becomes error 100001, a failure
 * forwards the manager's error, and success goes to onFinish.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

public class CmdLoginAccount extends SingleTask<AccountLoginStartInfo, CommonAccount> {
    @Override
    protected Class<? extends SingleTask> getSingleTag() {
        return CmdLoginAccount.class;
    }

    @Override
    protected void onStart(AccountLoginStartInfo accountLoginStartInfo, BaseTask<AccountLoginStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // This 100002 error sets no error domain, unlike the cancel error below.
        if (accountLoginStartInfo.getContext() == null || !(accountLoginStartInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }
        Activity activity = (Activity) accountLoginStartInfo.getContext();
        // Credentials reach the login only through this init call. loginAdditionAccount below
        // receives just the type, the create flag and the active code.
        AccountLoginManager.init(accountLoginStartInfo.getAccount(), accountLoginStartInfo.getPassword(), accountLoginStartInfo.getEmail(), accountLoginStartInfo.isCreateAccount(), accountLoginStartInfo.isCustomAccount());
        CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT, accountLoginStartInfo.isCreateAccount(), accountLoginStartInfo.getActiveCode(), new CommonLoginManager.LoginListener() {
            @Override
            public void onCancel() {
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
    public String getTaskName() {
        // The name is the class's simple name, "CmdLoginAccount".
        return CmdLoginAccount.class.getSimpleName();
    }
}
