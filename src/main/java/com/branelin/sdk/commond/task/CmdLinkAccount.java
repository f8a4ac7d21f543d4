/*
 * Binds an account-and-password login to the current user as an additional account and reports the
 * result through the task's CallbackHelper. onStart first initialises AccountLoginManager from the
 * start info. It then calls bindAdditionAccount with the account type and turns its success,
 * failure and cancel callbacks into onFinish or onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

public class CmdLinkAccount extends SingleTask<AccountLoginStartInfo , CommonAccount>{
    @Override
    protected Class<? extends SingleTask> getSingleTag() {
        // Returns this class itself as the tag SingleTask uses for this task.
        return CmdLinkAccount.class;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(AccountLoginStartInfo startInfo, final BaseTask<AccountLoginStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task at once with 100002 contextError, with no
        // error domain set.
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity){

            // Passes the start info's account, password and custom-account flag, with null and
            // true between them, before the bind is started.
            AccountLoginManager.init(startInfo.getAccount(), startInfo.getPassword(), null, true, startInfo.isCustomAccount());

            final Activity activity = (Activity) startInfo.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT, new CommonLoginManager.BindAccountListener(){
                @Override
                public void onSucceed() {
                    // The result is whichever account CommonAccountManager holds as current when
                    // success arrives.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancelling is reported as an error, 100001 in the client domain, and never
                    // as a finish.
                    callbackHelper.onError(
                            BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                }
            });
        }else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }
    }
}
