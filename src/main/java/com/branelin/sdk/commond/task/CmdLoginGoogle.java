/*
 * Starts an ACCOUNT_TYPE_GOOGLE login once SDK init has finished. It passes the Activity, the
 * create-account flag and the active code from the start info to
 * CommonLoginManager.loginAdditionAccount. The anonymous listener turns each outcome into one
 * CallbackHelper call: the account goes to onFinish, a failure is forwarded unchanged, and a
 * cancel becomes an error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginGoogle extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        // A null or non-Activity context never reaches the login manager; it is reported at once
        // through onError with code 100002 and message contextError.
        if(info.getContext()!=null && info.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                @Override
                public void onCancel() {
                    // Cancel is reported to the caller as an error, not as a finish, with code
                    // 100001 in the SDKErrorDomainSDKClient domain.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    callbackHelper.onError(e);
                }

                @Override
                public void onSucceed(CommonAccount account) {
                    callbackHelper.onFinish(account);
                }
            });
        }else{
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginGoogle";
    }
}
